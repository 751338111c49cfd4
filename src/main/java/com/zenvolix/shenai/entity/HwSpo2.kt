/*
 * Pairs a start timestamp with an integer spo2 reading as one record.
 */
package com.zenvolix.shenai.entity

data class HwSpo2(
    val startTime: Long,
    val spo2: Int
)
