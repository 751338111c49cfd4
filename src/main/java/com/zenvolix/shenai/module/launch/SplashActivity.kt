/*
 * Decides where the app goes at launch, in one coroutine tied to the activity's lifecycle. In
 * order, it refreshes the version info, clears web storage and the HTTP cache after an app update,
 * and records the current version code. It then stops on a forced upgrade, or routes to the
 * agreement, profile setup, home or login screen. Each route waits 500 ms and then closes the
 * splash.
 */
package com.zenvolix.shenai.module.launch

import android.view.LayoutInflater
import android.webkit.WebStorage

import androidx.lifecycle.lifecycleScope

import com.zenvolix.shenai.common.CommonActivity
import com.zenvolix.shenai.common.CommonApp
import com.zenvolix.shenai.databinding.ActivitySplashBinding
import com.zenvolix.shenai.dialog.UpgradeDialogFragment
import com.zenvolix.shenai.mmkv.AppConfigMMKV
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.module.home.HomeActivity
import com.zenvolix.shenai.module.login.LoginActivity
import com.zenvolix.shenai.module.login.UserInfoSetActivity
import com.zenvolix.shenai.network.launchX
import com.zenvolix.shenai.tools.PackageKit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import rxhttp.RxHttpPlugins

class SplashActivity : CommonActivity<ActivitySplashBinding>() {
    override fun getViewBinding(): ActivitySplashBinding {
        return ActivitySplashBinding.inflate(LayoutInflater.from(this))
    }

    override fun bindEvent() {

    }

    override fun initialization() {
        lifecycleScope.launchX {
            // Both calls run before newVersion is read further down, and the forced-upgrade check
            // depends on that.
            AppConfigMMKV.checkNewVersion()
            AppConfigMMKV.getPreviewVersion()
            val appVersionCode = PackageKit.versionCode(CommonApp.obtain())
            // Example: a stored value of 5 with an installed version code of 6 clears the data;
            // equal values skip the clearing.
            if (appVersionCode > AppConfigMMKV.adaptAppVersion) {
                // New app version: drop web storage and the HTTP cache
                withContext(Dispatchers.IO) {
                    // Runs on the IO dispatcher, so clearing the data does not block the main
                    // thread.
                    WebStorage.getInstance().deleteAllData()
                    RxHttpPlugins.getCache().removeAll()
                }
            }
            // The version code is saved every time, so the clearing happens only once per upgrade.
            AppConfigMMKV.adaptAppVersion = appVersionCode
            val newVersion = AppConfigMMKV.newVersion
            // Only forceUpgrade equal to 1 blocks the app; any other value, or no new version,
            // continues to routing.
            if (newVersion != null && newVersion.forceUpgrade == 1) {
                UpgradeDialogFragment().show(supportFragmentManager, null)
                // Returns without calling finish, so the splash stays behind the upgrade dialog
                // and no screen is opened.
                return@launchX
            }
            // Until the privacy agreement is accepted, the agreement screen comes first; it stores
            // the consent and moves on to login or home itself.
            if (!AppConfigMMKV.agreePA) {
                delay(500)
                AgreementActivity.start(this@SplashActivity)
                finish()
                return@launchX
            }
            val user = UserMMKV.user
            if (user != null) {
                // A stored user whose profile is not complete is sent to profile setup instead of
                // home.
                if (user.isInfoFinish) {
                    delay(500)
                    HomeActivity.start(this@SplashActivity)
                    finish()
                } else {
                    delay(500)
                    UserInfoSetActivity.start(this@SplashActivity)
                    finish()
                }
            } else {
                // With no stored user, login is the only route.
                delay(500)
                LoginActivity.start(this@SplashActivity)
                finish()
            }
        }
    }
}
