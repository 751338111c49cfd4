/*
 * Turns the SDK's result callback for the automatic stress measurement switch, whose state is an
 * Int, into a coroutine result. onResult logs the reply and resumes the suspended caller with the
 * code and data.
 */
package com.zenvolix.shenai.bleDevice.huawei

import com.zenvolix.shenai.tools.LogKit
import com.altania.iwear.listener.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** 压力自动测量开关 */
internal class AutoStressEnableCallback(
    private val enable: Int,
    private val continuation: Continuation<Pair<Int, String>>,
) : ResultCallback {
    override fun onResult(code: Int, data: Any) {
        val desc = "压力自动测量开关 $enable"
        // getFlagToMsg(code) is evaluated again inside each log string. Its first element chooses
        // the level, and its second element supplies the text shown after "msg:".
        if (DeviceHwSetKit.getFlagToMsg(code).first) {
            LogKit.d(Int::class.java.simpleName, "回调 $desc ←|→  code:$code msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data", true)
        } else {
            LogKit.e(Int::class.java.simpleName, "回调 $desc ←|→  code:$code msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data", true)
        }
        continuation.resume(code to "$data")
    }
}
