/*
 * Turns the SDK's result callback for the scientific-sleep switch, whose state is an Int, into a
 * coroutine result. onResult logs the reply and then resumes the waiting coroutine.
 */
package com.zenvolix.shenai.bleDevice.huawei

import com.zenvolix.shenai.tools.LogKit
import com.altania.iwear.listener.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** 科学睡眠开关 */
internal class CoreSleepEnableCallback(
    private val enable: Int,
    private val continuation: Continuation<Pair<Int, String>>,
) : ResultCallback {
    override fun onResult(code: Int, data: Any) {
        val desc = "科学睡眠开关 $enable"
        if (DeviceHwSetKit.getFlagToMsg(code).first) {
            LogKit.d(Int::class.java.simpleName, "回调 $desc ←|→  code:$code msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data", true)
        } else {
            LogKit.e(Int::class.java.simpleName, "回调 $desc ←|→  code:$code msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data", true)
        }
        // A continuation that is resumed a second time throws IllegalStateException, so each
        // instance must receive only one result from the SDK.
        continuation.resume(code to "$data")
    }
}
