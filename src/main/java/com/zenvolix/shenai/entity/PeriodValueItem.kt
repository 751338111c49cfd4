/*
 * Immutable record of Int result and sqi codes with a Double value.
 */
package com.zenvolix.shenai.entity

data class PeriodValueItem(
    val result: Int,
    val sqi: Int,
    val value: Double
)
