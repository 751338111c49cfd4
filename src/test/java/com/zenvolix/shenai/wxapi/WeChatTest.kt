/*
 * Checks, under Robolectric on a device where WeChat is not installed, that the customer-service
 * call and the mini-program call each end in the same not-installed toast instead of reaching
 * WeChat; both calls share the toast shadow, so it is cleared between them.
 */
package com.zenvolix.shenai.wxapi

import com.zenvolix.shenai.App
import com.zenvolix.shenai.R
import com.zenvolix.shenai.module.SettingScreensTest.Companion.idle
import com.zenvolix.shenai.module.SettingScreensTest.Companion.toast
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * WeChat customer service and mini program through the WeChat SDK, on a phone without WeChat:
 * nothing is sent and the user is told WeChat is missing.
 */
@RunWith(RobolectricTestRunner::class)
class WeChatTest {

    @Test
    fun withoutWeChatInstalledCustomerServiceAndMiniProgramSayItIsMissing() {
        val app = RuntimeEnvironment.getApplication() as App
        WeChat.toWeChatOfficial("corp1", "https://work.weixin.qq.com/kfid/kf1")
        idle()
        assertEquals(app.getString(R.string.not_installed_wechat), toast())
        // Clears the toast raised by the first call, so the second assertion depends on a toast
        // the mini-program call raised itself.
        ShadowToast.reset()
        WeChat.toWehChatMiniApp("gh_1", "pages/index")
        idle()
        assertEquals(app.getString(R.string.not_installed_wechat), toast())
    }
}
