/*
 * Turns the SDK's callback for setting the resting heart-rate high alert into a coroutine result.
 * It carries the switch state and threshold only for logging, and it resumes the caller with the
 * reply.
 */
package com.zenvolix.shenai.bleDevice.huawei

import com.zenvolix.shenai.tools.LogKit
import com.altania.iwear.listener.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** 静态心率提醒门限_过高提醒 */
internal class HrMaxRemindCallback(
    private val enable: Boolean,
    private val maxHr: Int,
    private val continuation: Continuation<Pair<Int, String>>,
) : ResultCallback {
    override fun onResult(code: Int, data: Any) {
        // For enable true and maxHr 120, the text after the label reads "开关:true 值:120", which
        // records both parts of the request in the log.
        val desc = "静态心率提醒门限_过高提醒 开关:$enable 值:$maxHr"
        if (DeviceHwSetKit.getFlagToMsg(code).first) {
            LogKit.d(Int::class.java.simpleName, "回调 $desc ←|→  code:$code msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data", true)
        } else {
            LogKit.e(Int::class.java.simpleName, "回调 $desc ←|→  code:$code msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data", true)
        }
        continuation.resume(code to "$data")
    }
}
