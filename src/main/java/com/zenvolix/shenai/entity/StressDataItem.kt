/*
 * Mutable record of a grade and score between start_time and end_time.
 */
package com.zenvolix.shenai.entity

data class StressDataItem(
    var end_time: Long,
    var grade: Int,
    var score: Int,
    var start_time: Long
)
