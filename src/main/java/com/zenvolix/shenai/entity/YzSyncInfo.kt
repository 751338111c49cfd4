package com.zenvolix.shenai.entity

/**
 * 各类数据上次同步到的时间（毫秒）
 */
data class YzSyncInfo(
    var minSyncTime: Long,
    var heartSyncTime: Long,
    var restHeartSyncTime: Long,
    var spo2SyncTime: Long,
    var stepSyncTime: Long,
    var stressSyncTime: Long,
    var sleepSyncTime: Long,
    var sportSingleTime: Long
)
