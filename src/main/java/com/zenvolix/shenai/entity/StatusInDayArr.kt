package com.zenvolix.shenai.entity

/**
 * 一晚睡眠的汇总
 */
data class StatusInDayArr(
    var startTime: Long,
    var fallAsleepTime: Long,
    var wakeUpTime: Long,
    var sleepScore: Int,
    var sleepScoreOrign: Int,
    var deepSleepPartCnt: Int
)
