/*
 * Immutable tally of eight Int counts, with Double minimum, maximum and average heart rate, a Long
 * assessTime and a String groupTime.
 */
package com.zenvolix.shenai.entity

data class PpgCountItem(
    val normal: Int,
    val highRate: Int,
    val lowRate: Int,
    val irregular: Int,
    val prematureBeats: Int,
    val middlePrematureBeats: Int,
    val highPrematureBeats: Int,
    val af: Int,
    val assessTime: Long,
    val groupTime: String,
    val minHr: Double,
    val maxHr: Double,
    val avgHeart: Double
)
