/*
 * Holds one user's configuration record as a plain data class: many switch fields typed as Int,
 * paired min/max thresholds for readings such as blood pressure, heart rate and SpO2, step and
 * distance targets, and creation, update and version audit fields.
 */
package com.zenvolix.shenai.entity

/**
 * Every property except hrvSwitch is var, so hrvSwitch is set only at construction or through
 * copy. The generated equals compares all fields, timestamps and version included.
 */
data class YzUserConfig(
    var bluetoothReminderSwitch: Int,
    var bpSwitch: Int,
    var createTime: String,
    var createUserUid: String,
    var dbpMax: Int,
    var dbpMin: Int,
    var fenceSwitch: Int,
    var heartMax: Int,
    var heartMin: Int,
    var heartRateSwitch: Int,
    var heartSwitch: Int,
    var id: Int,
    var movementDistance: Int,
    var movementDistanceSwitch: Int,
    var restHeart: Int,
    var restHeartMax: Int,
    var restHeartMeasureMode: Int,
    var restHeartMin: Int,
    var restHeartSwitch: Int,
    var sbpMax: Int,
    var sbpMin: Int,
    var sedentarySwitch: Int,
    var sleep: Int,
    var sleepSwitch: Int,
    var spo2MeasureSwitch: Int,
    var stressMeasureSwitch: Int,
    var hwHealthSwitch: Int,
    var spo2Min: Int,
    var spo2Switch: Int,
    var stepNumber: Int,
    var stepNumberSwitch: Int,
    var turnLightSwitch: Int,
    var twMax: Double,
    var twMin: Int,
    var twSwitch: Int,
    val hrvSwitch: Int,
    var sleepHeartRateHigh: Int,
    var sleepHeartRateLow: Int,
    var sleepSpo2Low: Int,
    var uid: String,
    var updateTime: String,
    var updateUserUid: String,
    var version: Int
)
