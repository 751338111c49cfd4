package com.zenvolix.shenai.entity

/**
 * A watch as the SDK lists it; the names are the SDK's JSON keys. deviceConnectState 2 = connected.
 */
data class HwConnectDevice(
        val deviceMac: String?,
        val deviceSn: String?,
        val deviceName: String?,
        val softVersion: String?,
        val deviceConnectState: Int
) {

}
