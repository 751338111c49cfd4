package com.zenvolix.shenai.entity

/**
 * All fields default to null or zero.
 */
data class MeasureData(
    // 序列类型
    var measureItemType: String? = null,
    // 测量类型
    var measureMode: Int = 0,
    var object1: Any? = null,
    var object2: Any? = null,
    // 检测时间
    var recordTime: Long = 0,
    // 序列name
    var series: String? = null,
    var uid: String? = null,
    var value1: Double? = null,
    var value2: Double? = null,
    var value3: Double? = null,
    var value4: Double? = null,
    var type: Int = 0,
    var targetTime: Long = 0,
    var endTime: Double? = null,
    var extra: String? = null,
    var h: Number? = null,
    var order: Double? = null,
    var measure_data: String? = null,
    var measureTime: Long? = null,
    var ppgValue: String? = null,
    var timeRriArr: String? = null,
    var timestamp: Long? = null,
    var ppgFrequency: Double? = null
)
