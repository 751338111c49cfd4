package com.zenvolix.shenai.entity

/**
 * 步数卡片数据
 */
data class SportStatistics(
    var totalStep: Double,
    var targetStep: Double
)
