/*
 * Immutable sleep record holding fall-asleep and wake-up times, Int scores and a nullable
 * HwSleepState detail list.
 */
package com.zenvolix.shenai.entity

data class HwSleep(
    val fallAsleepTime: Long,
    val wakeupTime: Long,
    val sleepScore: Int,
    val sleepEfficiency: Int,
    val deepSleepPart: Int,
    val snoreFreq: Int,
    val sleepDetail: List<HwSleepState>?,
)
