/*
 * Turns the SDK's result callback for the raise-wrist screen-wake switch into a coroutine result.
 * The requested state and the suspended continuation come in through the constructor, and onResult
 * logs the outcome and resumes that continuation once.
 */
package com.zenvolix.shenai.bleDevice.huawei

import com.zenvolix.shenai.tools.LogKit
import com.altania.iwear.listener.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** 抬腕亮屏开关 */
internal class AutoLightEnableCallback(
    private val enable: Boolean,
    private val continuation: Continuation<Pair<Int, String>>,
) : ResultCallback {
    /**
     * If the first element of getFlagToMsg(code) is true, the line is logged at debug level,
     * otherwise at error level. Either way the caller gets the raw code paired with data's string
     * form.
     */
    override fun onResult(code: Int, data: Any) {
        val desc = "抬腕亮屏开关 $enable"
        if (DeviceHwSetKit.getFlagToMsg(code).first) {
            LogKit.d(Int::class.java.simpleName, "回调 ${desc} ←|→  code:$code msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data", true)
        } else {
            LogKit.e(Int::class.java.simpleName, "回调 ${desc} ←|→  code:$code msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data", true)
        }
        continuation.resume(code to "$data")
    }
}
