/*
 * Pairs an integer rri_value with its rri_sqi, forming one RRI list entry.
 */
package com.zenvolix.shenai.entity

data class RRI2(
    val rri_value: Int,
    val rri_sqi: Int
)
