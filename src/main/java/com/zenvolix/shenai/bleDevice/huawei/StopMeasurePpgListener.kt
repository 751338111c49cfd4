/*
 * Receives a real-time listener's events from the wearable SDK and only logs them. Both data
 * changes and the final result code are logged at debug level when DeviceHwSetKit.getFlagToMsg
 * reports success, and at error level otherwise. The class holds no state and passes nothing on,
 * so the data it receives is not kept.
 */
package com.zenvolix.shenai.bleDevice.huawei

import com.zenvolix.shenai.tools.LogKit
import com.altania.iwearkit.data.store.HiRealTimeListener

class StopMeasurePpgListener : HiRealTimeListener {

    /**
     * Each change is logged with its raw data string unchanged, so the log shows exactly what the
     * SDK delivered.
     */
    override fun onChange(code: Int, data: String) {
        if (DeviceHwSetKit.getFlagToMsg(code).first) {
            LogKit.d(
                Int::class.java.simpleName,
                "回调 停止rri onChange ←|→  code:${code} msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data",
                true
            )
        } else {
            LogKit.e(
                Int::class.java.simpleName,
                "回调 停止rri onChange ←|→  code:${code} msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:$data",
                true
            )
        }
    }

    /**
     * onResult gets only a code, so its log line ends with an empty data field.
     */
    override fun onResult(code: Int) {
        if (DeviceHwSetKit.getFlagToMsg(code).first) {
            LogKit.d(
                Int::class.java.simpleName,
                "回调 停止rri onResult ←|→  code:${code} msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:",
                true
            )
        } else {
            LogKit.e(
                Int::class.java.simpleName,
                "回调 停止rri onResult ←|→  code:${code} msg:${DeviceHwSetKit.getFlagToMsg(code).second} data:",
                true
            )
        }
    }

}
