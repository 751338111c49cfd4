/*
 * Logs the result of setting user info and then resumes the waiting coroutine. The log is at debug
 * level when DeviceHwSetKit.getFlagToMsg marks the code as success, and at error level otherwise.
 */
package com.zenvolix.shenai.bleDevice.huawei

import com.zenvolix.shenai.tools.LogKit
import com.altania.iwear.listener.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class SetUserInfoCallback(private val continuation: Continuation<Pair<Int, String>>) : ResultCallback {

    override fun onResult(code: Int, data: Any) {
        if (DeviceHwSetKit.getFlagToMsg(code).first) {
            LogKit.d(
                Int::class.java.simpleName,
                "回调 设置用户体征信息 ←|→  code:${code} msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data",
                true
            )
        } else {
            LogKit.e(
                Int::class.java.simpleName,
                "回调 设置用户体征信息 ←|→  code:${code} msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data",
                true
            )
        }
        // The coroutine resumes for every code, so the caller decides how to treat a failure. Here
        // data is non-null, so the string always comes from its own toString.
        continuation.resume(code to data.toString())
    }
}
