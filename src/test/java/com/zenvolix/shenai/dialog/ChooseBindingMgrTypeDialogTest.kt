/*
 * Drives the manager-binding dialog against a local BackendServer, then confirms with a direct
 * request that the server recorded the binding. The companion starts one server per class and puts
 * its address in the system property named by HttpKit.BASE_URL_SETTING before any test runs. It
 * clears that property when the class is done. The test shows the dialog and taps the
 * default-manager row. It pumps the main looper until the success callback fires, then reads the
 * user's VIP info back.
 */
package com.zenvolix.shenai.dialog

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import backend.BackendServer
import com.zenvolix.shenai.entity.VipInfoEntity
import com.zenvolix.shenai.network.HttpKit
import com.zenvolix.shenai.network.getRequest
import kotlinx.coroutines.runBlocking
import rxhttp.toAwait
import rxhttp.wrapper.param.BaseRxHttp
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChooseBindingMgrTypeDialogTest {

    companion object {
        private lateinit var backend: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = BackendServer().start()
            System.setProperty(HttpKit.BASE_URL_SETTING, backend.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            System.clearProperty(HttpKit.BASE_URL_SETTING)
            backend.stop()
        }
    }

    @Test
    fun bindingTheDefaultManagerBindsOnTheServerAndClosesTheDialog() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var bound = false
        val dialog = ChooseBindingMgrTypeDialog().apply {
            userUid = "u9"
            onBindSuccess = { bound = true }
        }
        dialog.showNow(activity.supportFragmentManager, null)
        dialog.binding.bindDefMgrLayout.performClick()
        // The request finishes on another thread. So for at most 10 seconds the loop alternates
        // idling the main looper with short real sleeps, until onBindSuccess sets bound.
        val deadline = System.currentTimeMillis() + 10_000
        while (!bound && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(bound)
        // Either state counts as closed, since a dismissed fragment can still be in its removal
        // when this check runs.
        assertTrue(dialog.isRemoving || !dialog.isAdded)
        val vip = runBlocking {
            getRequest("/user/info/get/vip/info/u9", emptyMap())
                .toAwait(BaseRxHttp.wrapResultBodyDataParser<VipInfoEntity>(VipInfoEntity::class.java)).await()
        }
        assertTrue(vip.hasBindDoctor)
    }
}
