package com.zenvolix.shenai.entity

/**
 * 上传的标准睡眠记录（时间为毫秒，时长为秒）。type：0夜间睡眠，1小睡；
 * sleepLine每个字符为一分钟的睡眠状态
 */
data class StandardSleep(
    var dataSource: Int = 0,
    var sleepUp: Long = 0,
    var sleepDown: Long = 0,
    var sleepDate: String = "",
    var napSleepTime: Int = 0,
    var sleepLine: String = "",
    var type: Int = 0,
    var breathingQualityScore: Int = 0,
    var lightSleepTimeScore: Int = 0,
    var sleepScore: Int = 0,
    var totalSleepTime: Int = 0,
    var lightSleepTime: Int = 0,
    var remSleepTime: Int = 0,
    var deepSleepTime: Int = 0,
    var wakeTime: Int = 0,
    var recordTime: Long = 0,
    var napTime: Int = 0,
    var napSleepDown: Long = 0,
    var napSleepUp: Long = 0
)
