/*
 * Immutable ECG record; both the sample list and each individual sample may be null.
 */
package com.zenvolix.shenai.entity

data class HwECG(
    val startTime: Long,
    val endTime: Long,
    val arrhyInfo: Long,
    val avgHeartRate: Int,
    val userSymptom: Long,
    val ecgAppVersion: String,
    val ecgDataList : List<Float?>?,
)
