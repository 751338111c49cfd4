/*
 * Groups RRI2 entries under one rri_time Long value.
 */
package com.zenvolix.shenai.entity

data class RRI(
    val rri_time: Long,
    val rri_list: List<RRI2>
)
