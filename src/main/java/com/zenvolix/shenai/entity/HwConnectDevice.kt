package com.zenvolix.shenai.entity

/**
 * Capitalised property names are kept as they stand.
 */
data class HwConnectDevice(
        val DeviceMac: String?,
        val DeviceSn: String?,
        val DeviceName: String?,
        val SoftVersion: String?,
        val DeviceConnectState: Int
) {

}
