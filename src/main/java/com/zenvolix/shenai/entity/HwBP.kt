/*
 * Holds one blood-pressure reading: start time, systolic, diastolic and sphygmus.
 */
package com.zenvolix.shenai.entity

data class HwBP(
    val startTime: Long,
    val systolic: Int,
    val diastolic: Int,
    val sphygmus: Int
) {
}
