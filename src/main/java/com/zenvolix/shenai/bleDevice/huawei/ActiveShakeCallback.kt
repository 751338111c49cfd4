/*
 * Hands a wearable-SDK vibration result to a suspended coroutine: the code is logged at debug or
 * error level, as DeviceHwSetKit.getFlagToMsg judges it, and then the coroutine resumes.
 */
package com.zenvolix.shenai.bleDevice.huawei

import com.zenvolix.shenai.tools.LogKit
import com.altania.iwear.listener.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * 手环激活震动注册回调
 */
class ActiveShakeCallback(private val susCallBack: Continuation<Boolean>) : ResultCallback {

    override fun onResult(code: Int, data: Any?) {
        if (DeviceHwSetKit.getFlagToMsg(code).first) {
            LogKit.d(Int::class.java.simpleName, "回调 震动 ←|→  code:$code msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data", true)
        } else {
            LogKit.e(Int::class.java.simpleName, "回调 震动 ←|→  code:$code msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data", true)
        }
        // Resumes with true whatever the code, so the code reaches only the log.
        susCallBack.resume(true)
    }
}
