/*
 * Carries alert settings: on/off switches with threshold bounds for bp, heart rate, blood oxygen
 * and temperature, plus fence, fall-down and sport switches.
 */
package com.zenvolix.shenai.entity

/**
 * All properties are var, so settings can be edited in place; only fallDown and sportSwitch are
 * non-null and must always be given.
 */
data class AlertConfig(var createTime: String?, var uid: String,
                       var createUserUid: String, var bpSwitch: Int?,
                       var dbpMax: Int?, var dbpMin: Int?,
                       var sbpMax: Int?, var sbpMin: Int?,
                       var fenceSwitch: Int?,
                       // 心率开关
                       var heartSwitch: Int?,
                       // 心率阈值 （心率过高，过低）
                       var heartMax: Int?, var heartMin: Int?,
                       // 血氧开关
                       var spo2Switch: Int?,
                       // 血氧 血氧最低值
                       var spo2Min: Double?,
                       // 体温开关
                       var twSwitch: Int?,
                       // 体温 体温最低 最高值
                       var twMax: Double?, var twMin: Double?,
                       // 跌倒开关
                       var fallDown: Int,
                       var sportSwitch: Int)
