/*
 * Immutable fitness record keyed by a start timestamp, with every measured value held as Int.
 */
package com.zenvolix.shenai.entity

data class HwFitness(
    val startTime: Long,
    val step: Int,
    val calorie: Int,
    val distance: Int,
    val height: Int,
    val exerciseIntensity: Int,
    val restingHeartRate: Int,
)
