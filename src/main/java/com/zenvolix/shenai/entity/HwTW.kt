/*
 * Pairs a start time with body and skin temperature readings as doubles.
 */
package com.zenvolix.shenai.entity

data class HwTW(
    val startTime: Long,
    val bodyTemperature: Double, // 体温
    val skinTemperature: Double // 表皮体温
)
