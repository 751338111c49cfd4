/*
 * Immutable plan record whose fields are all non-null and have no defaults, so every value must be
 * supplied.
 */
package com.zenvolix.shenai.entity

data class HealthPlan(
    val pid: Long,
    val createTime: String,
    val duid: String,
    val type: Int,
    val title: String,
    val subTitle: String,
    val schemeUrl: String,
    val pictureUrl: String,
    val remarks: String,
    val releaseStatus: Int,
    val isUse: Int,
    val useNum: Int
)
