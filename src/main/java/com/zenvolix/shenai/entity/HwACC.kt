/*
 * Pairs a Long timeStamp with an acc value held as a String.
 */
package com.zenvolix.shenai.entity

data class HwACC(
    val timeStamp: Long,
    val acc: String
) {
}
