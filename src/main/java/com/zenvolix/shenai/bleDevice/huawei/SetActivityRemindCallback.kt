/*
 * Hands the watch's reply to a reminder on/off request back to a suspended caller, logging it at
 * debug or error level depending on whether the code maps to success.
 */
package com.zenvolix.shenai.bleDevice.huawei

import com.zenvolix.shenai.tools.LogKit
import com.altania.iwear.listener.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class SetActivityRemindCallback(
    private val enable: Boolean,
    private val continuation: Continuation<Pair<Int,String>>,
) : ResultCallback {
    override fun onResult(code: Int, data: Any?) {
        if (DeviceHwSetKit.getFlagToMsg(code).first) {
            LogKit.d(
                code::class.java.simpleName,
                "回调 久坐提醒开关 $enable ←|→  code:${code} msg:${
                    DeviceHwSetKit.getFlagToMsg(code).second
                } data:$data",
                true
            )
        } else {
            LogKit.e(
                code::class.java.simpleName,
                "回调 久坐提醒开关 $enable ←|→  code:${code} msg:${
                    DeviceHwSetKit.getFlagToMsg(code).second
                } data:$data",
                true
            )
        }
        // The raw code and data.toString() are returned without a success check, so the caller
        // decides. Null data becomes "null", and a second onResult would throw on resume.
        continuation.resume(code to data.toString())
    }
}
