/*
 * Turns the SDK's result callback for the Bluetooth-disconnect reminder switch into a coroutine
 * result. onResult logs the reply together with the requested state and then resumes the waiting
 * continuation.
 */
package com.zenvolix.shenai.bleDevice.huawei

import com.zenvolix.shenai.tools.LogKit
import com.altania.iwear.listener.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** 蓝牙断开提醒开关 */
internal class LostRemindEnableCallback(
    private val enable: Boolean,
    private val continuation: Continuation<Pair<Int, String>>,
) : ResultCallback {
    override fun onResult(code: Int, data: Any) {
        val desc = "蓝牙断开提醒开关 $enable"
        // A true first element from getFlagToMsg(code) sends the line to debug level. Any other
        // code is logged as an error, but it still resumes normally.
        if (DeviceHwSetKit.getFlagToMsg(code).first) {
            LogKit.d(Int::class.java.simpleName, "回调 $desc ←|→  code:$code msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data", true)
        } else {
            LogKit.e(Int::class.java.simpleName, "回调 $desc ←|→  code:$code msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data", true)
        }
        continuation.resume(code to "$data")
    }
}
