/*
 * Immutable pairing of a start timestamp with a single heart rate value.
 */
package com.zenvolix.shenai.entity

data class HwHeartRate(
    val startTime: Long,
    val heartRate: Int,
)
