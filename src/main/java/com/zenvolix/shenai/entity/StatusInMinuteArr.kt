package com.zenvolix.shenai.entity

/**
 * 一段睡眠的逐分钟状态，status每位一分钟
 */
data class StatusInMinuteArr(
    var startTime: Long,
    var endTime: Long,
    var status: String
)
