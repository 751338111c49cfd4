/*
 * Pairs one HRV value with a Long time in an immutable record.
 */
package com.zenvolix.shenai.entity

data class HRVMultiDaysItem(val hrv: Double, val time: Long)
