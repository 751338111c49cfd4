/*
 * Immutable card record where every field may be null except the integer orderNum.
 */
package com.zenvolix.shenai.entity

data class HealthCardData(
    val cardName: String?,
    val cardSubName: String?,
    val cardType: String?,
    val cardImg: String?,
    val cardBg: String?,
    val cardData: CardData?,
    val orderNum: Int)
