/*
 * Mutable record pairing an Int timestamp with a DataPoint list.
 */
package com.zenvolix.shenai.entity

data class HealthDataItem(var data_frame_time_stamp: Int, var data_point_list: List<DataPoint> )
