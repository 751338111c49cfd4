/*
 * Immutable record pairing a related user's identity and relation with VIP status fields.
 */
package com.zenvolix.shenai.entity

data class RelationVipEntity(
    val uid: String,
    val avatar: String?,
    val relation: String,
    val nickName: String,
    val userName: String?,
    val vipState: Int,
    val vipType: Int?,
    val effectiveDate: Long?,
    val imei: String?,
)
