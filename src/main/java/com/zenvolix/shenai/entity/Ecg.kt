/*
 * Mutable ECG record with non-null defaults; ecgResult, isUnlock and originSign stay null until
 * set.
 */
package com.zenvolix.shenai.entity

/**
 * 心电导入参数
 */
class Ecg {
    var duid: String = ""
    var startTime: Long = 0
    var duration: Int = 0
    var frequency: Int = 0
    var ecgResult: Int? = null
    var avgHeartRate: Double = 0.0
    var avgHrv: Double = 0.0
    var avgQt: Double = 0.0

    //是否解读
    var isUnlock: Int? = null
    var originSign: String? = null
}
