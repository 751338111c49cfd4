/*
 * Holds one heart-rate sample; heartRate and uploadTime simply return avgValue and recordTime.
 */
package com.zenvolix.shenai.entity

data class CardDataHr(
    val recordTime: Long,
    val minValue: Double,
    val avgValue: Double,
    val maxValue: Double
) {
    val heartRate: Double
        get() = avgValue

    val uploadTime: Long
        get() = recordTime

}
