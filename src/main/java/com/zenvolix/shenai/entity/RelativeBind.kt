/*
 * Read-only record linking mainUserId to familyUserId; every property may be null.
 */
package com.zenvolix.shenai.entity

data class RelativeBind(
    val avatar: String?,
    val mainUserId: String?,
    val familyUserId: String?,
    val userName: String?,
    val nickName: String?,
    val relation: String?
)
