/*
 * Holds one sleep record as read-only values, with separate down and up times for the main sleep
 * and the nap.
 */
package com.zenvolix.shenai.entity

/**
 * Data class equality, hashing and copy cover all thirteen properties.
 */
data class CardDataSleep(
    val sleepDate: String?,
    val sleepDown: Long,
    val sleepUp: Long,
    val totalSleepTime: Int,
    val lightSleepTime: Int,
    val deepSleepTime: Int,
    val wakeTime: Int,
    val remSleepTime: Int,
    val sleepLine: String?,
    val type: Int,
    val napTime: Int,
    val napSleepDown: Long,
    val napSleepUp: Long
)
