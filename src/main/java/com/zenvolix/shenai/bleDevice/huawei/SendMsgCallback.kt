package com.zenvolix.shenai.bleDevice.huawei

import com.zenvolix.shenai.tools.LogKit
import com.altania.iwear.listener.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Adapts a ResultCallback to a suspended send, so the caller can wait for the device to answer.
 */
internal class SendMsgCallback(
    private val susCallBack: Continuation<Boolean>
) :
    ResultCallback {
    override fun onResult(code: Int, data: Any?) {
        if (DeviceHwSetKit.getFlagToMsg(code).first) {
            LogKit.d(
                code::class.java.simpleName,
                "回调 发送消息 ←|→  code:${code} msg:${
                    DeviceHwSetKit.getFlagToMsg(code).second
                } data:$data",
                true
            )
        } else {
            LogKit.e(
                code::class.java.simpleName,
                "回调 发送消息 ←|→  code:${code} msg:${
                    DeviceHwSetKit.getFlagToMsg(code).second
                } data:$data",
                true
            )
        }
        // Resumes with whether the code reports success, so the caller can tell failure
        // apart; a second onResult would throw on resume.
        susCallBack.resume(DeviceHwSetKit.getFlagToMsg(code).first)
    }
}
