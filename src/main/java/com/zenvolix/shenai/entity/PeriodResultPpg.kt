/*
 * Carries period-level Int codes plus a nullable list of PeriodValueItem entries.
 */
package com.zenvolix.shenai.entity

data class PeriodResultPpg(
    val hr: Int,
    val periodResult: Int,
    val periodSqi: Int,
    val periodValue: List<PeriodValueItem>?
)
