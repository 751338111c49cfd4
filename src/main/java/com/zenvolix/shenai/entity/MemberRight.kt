/*
 * All fields may be null, even the Recommend list and its items.
 */
package com.zenvolix.shenai.entity

data class MemberRight(
    val pic: String? = null,
    val recommendList: List<Recommend?>? = null,
    val txtBig: String? = null,
    val txtButton: String? = null,
    val txtSmall: String? = null
)
