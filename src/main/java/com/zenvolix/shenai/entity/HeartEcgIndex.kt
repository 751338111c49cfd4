package com.zenvolix.shenai.entity

/**
 * 心电数值
 */
data class HeartEcgIndex(val title: String,
                         val value: Int,
                         val unitText: String
)
