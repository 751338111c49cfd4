/*
 * Converts the SDK's battery result into a (code, level) pair for a suspended coroutine, and on
 * code 0 also posts the level to DeviceHwSetKit.batteryLive.
 */
package com.zenvolix.shenai.bleDevice.huawei

import com.altania.iwear.listener.ResultCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class BatteryCallback(private val continuation: Continuation<Pair<Int, Int?>>) : ResultCallback {


    override fun onResult(code: Int, data: Any?) {
        // Posting needs both code 0 and integer data; for example, data 85 posts 85.
        if (code ==  0){
            runCatching { data.toString().toInt() }.onSuccess { DeviceHwSetKit.batteryLive.postValue(it) }
        }
        // Non-numeric data (e.g. DEVICE_NOT_CONNECTED) gives a null level.
        continuation.resume(Pair(code, data?.toString()?.toIntOrNull()))

    }

}
