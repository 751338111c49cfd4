/*
 * Holds Int compare, type and value fields plus nullable alarm and time strings.
 */
package com.zenvolix.shenai.entity

data class Corr(
    val alarm: String?,
    val compare: Int,
    val endTime: String?,
    val startTime: String?,
    val type: Int,
    val value: Int
)
