/*
 * Application subclass that, in its common init, configures HTTP, toasts, shared globals, app
 * tools, event logging, the notification channel and push, and on sign-out wipes stored user,
 * family and device data, unbinds the push account, cancels notifications and restarts the app.
 */
package com.zenvolix.shenai

import android.app.Application
import com.zenvolix.shenai.common.CommonApp
import com.zenvolix.shenai.common.GlobalVar
import com.zenvolix.shenai.event.LogEventKit
import com.zenvolix.shenai.mmkv.DeviceConfigMMKV
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.network.HttpKit
import com.zenvolix.shenai.push.NotificationHelper
import com.zenvolix.shenai.push.PushHelp
import com.zenvolix.shenai.tools.AppKit
import com.zenvolix.shenai.tools.ToastKit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class App : CommonApp() {

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling its siblings; work runs on
     * the Default dispatcher.
     */
    val applicationWorkerScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)


    override fun doCommonInit() {
        initHttp()
        initLoadSir();
        ToastKit.init(this)
        GlobalVar.obtain();
        val application: Application = this
        AppKit.obtain().init(application)
        LogEventKit.obtain().init(application)
        NotificationHelper.initAppNotificationChannel()
        PushHelp.initPush(application)
    }

    private fun initLoadSir() {
    }

    private fun initHttp() {
        HttpKit.initHttpConfig()
    }

    override fun onSignOut() {
        // Read the uid before the stored user is cleared, so the push account can be unbound
        val uid = UserMMKV.user?.uid
        UserMMKV.user = null
        UserMMKV.family = null
        DeviceConfigMMKV.clearConfig()
        PushHelp.unbindAccount(uid)
        // Clears the whole user store reached through GlobalVar, beyond the user and family
        // entries nulled above.
        GlobalVar.obtain().userMMKV.clear()
        NotificationHelper.cancelAll()
        // Restart comes last, so the app starts again only after every stored value and
        // notification is gone.
        AppKit.obtain().restartApp(this)
    }

}
