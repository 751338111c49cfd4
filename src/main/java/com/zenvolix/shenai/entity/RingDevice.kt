/*
 * Immutable device entry pairing a name and mac with an integer rssi reading.
 */
package com.zenvolix.shenai.entity

data class RingDevice(val deviceName: String, val mac: String, val rssi: Int)
