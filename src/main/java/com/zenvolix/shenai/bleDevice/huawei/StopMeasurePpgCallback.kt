/*
 * Logs the result of the stop-sensor call and then resumes the waiting coroutine. The log is at
 * debug level when DeviceHwSetKit.getFlagToMsg reports success, and at error level otherwise. It
 * resumes with true for every code, so the caller learns only that the call returned, not whether
 * it succeeded.
 */
package com.zenvolix.shenai.bleDevice.huawei

import com.zenvolix.shenai.tools.LogKit
import com.altania.iwear.listener.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class StopMeasurePpgCallback(private val continuation: Continuation<Boolean>) : ResultCallback {

    override fun onResult(code: Int, data: Any?) {
        if (DeviceHwSetKit.getFlagToMsg(code).first) {
            LogKit.d(
                Int::class.java.simpleName,
                "回调 停止sensor数据 ←|→  code:${code} msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data",
                true
            )
        } else {
            LogKit.e(
                Int::class.java.simpleName,
                "回调 停止sensor数据 ←|→  code:${code} msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data",
                true
            )
        }
        continuation.resume(true)
    }
}
