/*
 * Holds one blood pressure reading and compares its averaged systolic and diastolic values against
 * fixed bounds. Each icon getter turns that result into an increase drawable, a decrease drawable
 * or null.
 */
package com.zenvolix.shenai.entity

import com.zenvolix.shenai.R

data class BloodPressure(
    val recordTime: Long,
    val avgDbp: Double,//舒张压
    val avgSbp: Double,//收缩压
    val pid: Long = 0L,
    val measureMode: Int = 0
) {
    /**
     * Both ranges are inclusive, so 140/89 passes here even though isSystolicHigh is also true at
     * 140.
     */
    val isNormalRange: Boolean
        get() = avgSbp in 90.0..140.0 && avgDbp in 60.0..89.0

    val isSystolicHigh: Boolean
        get() = avgSbp >= 140

    val isSystolicLow: Boolean
        get() = (avgSbp < 90)

    val isDiastolicHigh: Boolean
        get() = (avgDbp > 89)

    val isDiastolicLow: Boolean
        get() = (avgDbp < 60)

    /**
     * Null when 90 <= avgSbp < 140, so 139.9 gets no icon and 140 gets ic_increase.
     */
    val systolicIcon: Int?
        get() = when {
            isSystolicHigh -> R.drawable.ic_increase
            isSystolicLow -> R.drawable.ic_decrease
            else -> null
        }


    /**
     * Null when 60 <= avgDbp <= 89, so 89 gets no icon and 89.5 gets ic_increase.
     */
    val diastolicIcon: Int?
        get() = when {
            isDiastolicHigh -> R.drawable.ic_increase
            isDiastolicLow -> R.drawable.ic_decrease
            else -> null
        }
}
