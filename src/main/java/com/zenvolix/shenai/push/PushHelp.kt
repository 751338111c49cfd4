/*
 * Thin wrapper around PushClient. initPush initializes it with the Application and logs the device
 * id. The bind and unbind calls pass a user uid through, ignoring null or empty uids.
 */
package com.zenvolix.shenai.push

import android.app.Application
import android.content.Context
import com.push.client.PushClient
import com.zenvolix.shenai.tools.LogKit

/**
 * 推送：初始化，按用户uid绑定与解绑账号
 */
object PushHelp {
    private const val TAG = "PushHelp"

    fun initPush(application: Application) {
        PushClient.init(application)
        LogKit.d(TAG, "push device id: ${PushClient.deviceId}")
    }

    fun bindAccount(context: Context, uid: String?) {
        if (uid.isNullOrEmpty()) return
        PushClient.bindAccount(uid)
        LogKit.d(TAG, "bind account $uid")
    }

    fun unbindAccount(uid: String?) {
        if (uid.isNullOrEmpty()) return
        // The result is only logged; callers get nothing back.
        val unbound = PushClient.unbindAccount(uid)
        LogKit.d(TAG, "unbind account $uid: $unbound")
    }
}
