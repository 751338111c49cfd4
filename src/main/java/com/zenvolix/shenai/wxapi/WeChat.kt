/*
 * Wraps the WeChat Open SDK to open a customer-service chat or launch a mini program. Both entry
 * points pass their request through sendReqAfterInstall, which shows an error toast and stops when
 * WeChat is not installed. The API client is created and registered with APP_ID on first use.
 */
package com.zenvolix.shenai.wxapi

import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonApp
import com.zenvolix.shenai.tools.forString
import com.zenvolix.shenai.tools.showErrorToast
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WeChat {
    private const val APP_ID = "YOUR_WECHAT_APP_ID"
    /**
     * The client is built on first access, so registration runs once per process and only when a
     * WeChat action is first requested.
     */
    private val iwxApi: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(CommonApp.obtain(), APP_ID, true).also { it.registerApp(APP_ID) }
    }

    private fun sendReqAfterInstall(block: IWXAPI.() -> Unit) {
        if (!iwxApi.isWXAppInstalled) {
            showErrorToast(R.string.not_installed_wechat)
            return
        }
        block.invoke(iwxApi)
    }

    /**
     * @param url 打开时指定页面
     */
    fun toWeChatOfficial(corpId: String, url: String) {
        sendReqAfterInstall {
            // 客服会话需要的最低微信 SDK 版本
            if (wxAppSupportAPI < 671090490) {
                showErrorToast(R.string.not_support_yet.forString())
                return@sendReqAfterInstall
            }
            val req = WXOpenCustomerServiceChat.Req().apply {
                this.corpId = corpId
                this.url = url
            }
            sendReq(req)
        }
    }

    fun toWehChatMiniApp(userName:String,path:String,miniProgramType:Int = 0) {
        sendReqAfterInstall {
            WXLaunchMiniProgram.Req().let {
                it.userName = userName
                it.path = path
                it.miniprogramType = miniProgramType
                iwxApi.sendReq(it)
            }
        }
    }

}
