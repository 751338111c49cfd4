/*
 * Ties one error code to a time span; the constructor takes endTime first.
 */
package com.zenvolix.shenai.entity

data class ErrCodeArr(var endTime: Long, var errCode: Int, var startTime: Long)
