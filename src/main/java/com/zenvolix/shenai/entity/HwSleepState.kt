/*
 * Holds one sleep-stage record: start time, integer stage code and duration.
 */
package com.zenvolix.shenai.entity

data class HwSleepState(
    val startTime: Long,
    val sleepState: Int,
    val duration: Int
)
