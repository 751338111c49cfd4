package com.zenvolix.shenai.entity

/**
 * @explain 血氧
 */
data class CardDataSpo2(
    val minValue: Double,
    val maxValue: Double,
    val avgValue: Double,
    val recordTime: Long
)
