package com.zenvolix.shenai.entity

/**
 * /user/info/getBasic 的结果：证件与每日目标（睡眠目标为分钟，卡路里与距离放大1000倍）
 */
data class UserBasicInfo(
    var cardType: Int?,
    var idCard: String?,
    val stepTarget: Int,
    val sleepTarget: Int,
    val calorieTarget: Int,
    val distanceTarget: Int
)
