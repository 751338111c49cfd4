/*
 * Turns the SDK's callback for the low blood-oxygen alert into a coroutine result. The Int switch
 * value and the minimum serve only the log line, and the reply resumes the waiting caller.
 */
package com.zenvolix.shenai.bleDevice.huawei

import com.zenvolix.shenai.tools.LogKit
import com.altania.iwear.listener.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** 血氧过低提醒开关 */
internal class Spo2MinAlertCallback(
    private val enable: Int,
    private val min: Int,
    private val continuation: Continuation<Pair<Int, String>>,
) : ResultCallback {
    override fun onResult(code: Int, data: Any) {
        // For enable 1 and min 90, the text after the label reads "开关:1 值:90".
        val desc = "血氧过低提醒开关 开关:$enable 值:$min"
        if (DeviceHwSetKit.getFlagToMsg(code).first) {
            LogKit.d(Int::class.java.simpleName, "回调 $desc ←|→  code:$code msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data", true)
        } else {
            LogKit.e(Int::class.java.simpleName, "回调 $desc ←|→  code:$code msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data", true)
        }
        // The result is delivered through resume rather than by throwing, so even a failure code
        // reaches the caller as an ordinary return value.
        continuation.resume(code to "$data")
    }
}
