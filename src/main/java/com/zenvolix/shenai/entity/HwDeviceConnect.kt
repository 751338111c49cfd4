/*
 * Immutable record of one device's connection details, all stored as non-null strings.
 */
package com.zenvolix.shenai.entity

data class HwDeviceConnect(
    val deviceId: String,
    val deviceName: String,
    val mac: String,
    val SN: String,
    val connectionStatus: String,
    val softwareVersion: String,
)
