/*
 * Holds one data point whose five fields are all var, so they can be reassigned after
 * construction.
 */
package com.zenvolix.shenai.entity

data class DataPoint(
    var data_point_duration: Int,
    var data_point_intentsive: Int,
    var data_point_start_time: Long,
    var data_point_type: Int,
    var data_point_value: Int
)
