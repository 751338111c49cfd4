/*
 * Immutable record pairing one timestamp with a non-null list of HWLight values.
 */
package com.zenvolix.shenai.entity

data class HwPPG(
    val timeStamp: Long,
    val ppg: List<HWLight>,
)
