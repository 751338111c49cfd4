/*
 * Turns the SDK's result callback for setting the heart-rate measurement mode into a coroutine
 * result. onResult logs the reply together with the requested mode and resumes the suspended
 * caller.
 */
package com.zenvolix.shenai.bleDevice.huawei

import com.zenvolix.shenai.tools.LogKit
import com.altania.iwear.listener.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** 心率测量模式 */
internal class HrMeasureModeCallback(
    private val mode: Int,
    private val continuation: Continuation<Pair<Int, String>>,
) : ResultCallback {
    override fun onResult(code: Int, data: Any) {
        // The mode appears only in the log. Nothing here checks it against the returned code or
        // data.
        val desc = "心率测量模式 $mode"
        if (DeviceHwSetKit.getFlagToMsg(code).first) {
            LogKit.d(Int::class.java.simpleName, "回调 $desc ←|→  code:$code msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data", true)
        } else {
            LogKit.e(Int::class.java.simpleName, "回调 $desc ←|→  code:$code msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data", true)
        }
        continuation.resume(code to "$data")
    }
}
