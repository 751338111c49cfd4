/*
 * Pairs a total ECG record count with a nullable per-result count map.
 */
package com.zenvolix.shenai.entity

data class HeartEcgStatistic(
    val totalCount: Int,
    val resultMap: HashMap<String, Int>?
)
