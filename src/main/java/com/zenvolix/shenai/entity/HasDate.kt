/*
 * Pairs a Long record time with a String record date in an immutable record.
 */
package com.zenvolix.shenai.entity

data class HasDate(val recordTime: Long, val recordDate: String)
