/*
 * Bridges the SDK sleep result callback to a suspended coroutine by resuming it with the raw code
 * and data as a pair.
 */
package com.zenvolix.shenai.bleDevice.huawei

import com.altania.iwear.listener.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class SleepResultPairCallback(
    private val continuation: Continuation<Pair<Int, Any?>>
) : ResultCallback {

    override fun onResult(code: Int, data: Any?) {
        continuation.resume(code to data)
    }

}
