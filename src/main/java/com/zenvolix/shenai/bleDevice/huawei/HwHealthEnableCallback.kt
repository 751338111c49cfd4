/*
 * Turns the SDK's result callback for the sport-and-health connection switch into a coroutine
 * result. onResult logs the reply together with the requested state and resumes the suspended
 * caller with the code and data.
 */
package com.zenvolix.shenai.bleDevice.huawei

import com.zenvolix.shenai.tools.LogKit
import com.altania.iwear.listener.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** 运动健康 连接开关 */
internal class HwHealthEnableCallback(
    private val enable: Boolean,
    private val continuation: Continuation<Pair<Int, String>>,
) : ResultCallback {
    override fun onResult(code: Int, data: Any) {
        val desc = "连接运动健康开关 $enable"
        if (DeviceHwSetKit.getFlagToMsg(code).first) {
            LogKit.d(Int::class.java.simpleName, "回调 $desc ←|→  code:$code msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data", true)
        } else {
            LogKit.e(Int::class.java.simpleName, "回调 $desc ←|→  code:$code msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data", true)
        }
        // The data is turned into text through a string template, so the caller always gets a
        // String, whatever type the SDK passed.
        continuation.resume(code to "$data")
    }
}
