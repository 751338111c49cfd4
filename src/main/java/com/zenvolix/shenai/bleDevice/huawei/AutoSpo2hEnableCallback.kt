/*
 * Turns the SDK's result callback for the automatic blood-oxygen measurement switch into a
 * coroutine result. onResult logs the reply, tagged with the requested enable value, and then
 * resumes the waiting continuation.
 */
package com.zenvolix.shenai.bleDevice.huawei

import com.zenvolix.shenai.tools.LogKit
import com.altania.iwear.listener.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** 血氧自动测量开关 */
internal class AutoSpo2hEnableCallback(
    private val enable: Boolean,
    private val continuation: Continuation<Pair<Int, String>>,
) : ResultCallback {
    override fun onResult(code: Int, data: Any) {
        val desc = "血氧自动测量开关 $enable"
        if (DeviceHwSetKit.getFlagToMsg(code).first) {
            LogKit.d(Int::class.java.simpleName, "回调 $desc ←|→  code:$code msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data", true)
        } else {
            LogKit.e(Int::class.java.simpleName, "回调 $desc ←|→  code:$code msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data", true)
        }
        // The code is passed on unchanged whether it means success or failure, so the awaiting
        // caller must interpret it. The enable value is used only in the log text.
        continuation.resume(code to "$data")
    }
}
