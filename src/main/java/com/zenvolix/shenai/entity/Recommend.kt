package com.zenvolix.shenai.entity

/**
 * 功能：推荐意见类
 */
data class Recommend(
    val name: String? = null,
    val value: String? = null
)
