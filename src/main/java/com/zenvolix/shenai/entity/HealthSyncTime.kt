/*
 * Holds per-metric last-sync timestamps for one user record, along with identity and version
 * fields. diffTime changes those timestamps in place and leaves the strings, pid and version
 * unchanged.
 */
package com.zenvolix.shenai.entity

data class HealthSyncTime(
    var calorieSyncTime: Long,
    var createTime: String,
    var distanceSyncTime: Long,
    var heartSyncTime: Long,
    var heightSyncTime: Long,
    var pid: Int,
    var restHeartSyncTime: Long,
    var sleepSyncTime: Long,
    var spo2SyncTime: Long,
    var stepSyncTime: Long,
    var stressSyncTime: Long,
    var sportSingleTime: Long,
    var uid: String,
    var updateTime: String,
    var version: Int
) {
    // Moves every sync time back by one minute
    fun diffTime() {
        // There is no lower bound, so a time of 0 becomes -60000 and 1,000,000 becomes 940,000.
        calorieSyncTime -= 60000L
        distanceSyncTime -= 60000L
        heartSyncTime -= 60000L
        heightSyncTime -= 60000L
        restHeartSyncTime -= 60000L
        sleepSyncTime -= 60000L
        spo2SyncTime -= 60000L
        stepSyncTime -= 60000L
        stressSyncTime -= 60000L
        sportSingleTime -= 60000L
    }
}
