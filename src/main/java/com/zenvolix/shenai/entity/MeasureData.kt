package com.zenvolix.shenai.entity

/**
 * recordTime has no default, so it must be given on every construction; all other fields default
 * to null or zero.
 */
data class MeasureData(
    // 序列类型
    var measureItemType: String? = null,
    // 测量类型
    var measureMode: Int = 0,
    var object1: Any? = null,
    var object2: Any? = null,
    // 检测时间
    var recordTime: Long,
    // 序列name
    var series: String? = null,
    var uid: String? = null,
    var value1: Double? = null,
    var value2: Double? = null,
    var value3: Double? = null,
    var value4: Double? = null
)
