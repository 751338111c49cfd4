/*
 * Generic wrapper that pairs a data type label and three counts with a nullable list of T.
 */
package com.zenvolix.shenai.entity

data class HwHealthData<T>(
    val dataType: String,
    val totalCount: Int,
    val index: Int,
    val count: Int,
    val dataList: List<T>?,
)
