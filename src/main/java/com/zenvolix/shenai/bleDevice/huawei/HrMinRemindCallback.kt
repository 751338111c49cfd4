/*
 * Turns the SDK's callback for setting the resting heart-rate low alert into a coroutine result.
 * The switch state and threshold serve only the log line, and the reply resumes the waiting
 * caller.
 */
package com.zenvolix.shenai.bleDevice.huawei

import com.zenvolix.shenai.tools.LogKit
import com.altania.iwear.listener.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** 静态心率提醒门限_过低提醒 */
internal class HrMinRemindCallback(
    private val enable: Boolean,
    private val minHr: Int,
    private val continuation: Continuation<Pair<Int, String>>,
) : ResultCallback {
    override fun onResult(code: Int, data: Any) {
        // For enable false and minHr 40, the text after the label reads "开关:false 值:40". The
        // threshold is logged even when the alert is switched off.
        val desc = "静态心率提醒门限_过低提醒 开关:$enable 值:$minHr"
        if (DeviceHwSetKit.getFlagToMsg(code).first) {
            LogKit.d(Int::class.java.simpleName, "回调 $desc ←|→  code:$code msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data", true)
        } else {
            LogKit.e(Int::class.java.simpleName, "回调 $desc ←|→  code:$code msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data", true)
        }
        continuation.resume(code to "$data")
    }
}
