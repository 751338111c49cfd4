/*
 * Wraps one non-null count, total, as a data class.
 */
package com.zenvolix.shenai.entity

data class DoctorChat(
    val total: Int
)
