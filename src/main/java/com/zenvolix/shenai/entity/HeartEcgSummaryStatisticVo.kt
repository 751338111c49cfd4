/*
 * Carries one titled, keyed integer value for an ECG summary statistic.
 */
package com.zenvolix.shenai.entity

data class HeartEcgSummaryStatisticVo(val title: String, val key: String, val value: Int)
