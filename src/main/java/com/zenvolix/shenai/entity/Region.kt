package com.zenvolix.shenai.entity

/**
 * 行政区划
 */
data class Region(
    val id: String,
    val name: String
)
