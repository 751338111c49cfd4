/*
 * iconRes and arrow default to 0, title and subtitle to null; only subtitle is reassignable.
 */
package com.zenvolix.shenai.entity

data class RvItem (
    val iconRes: Int = 0,
    val title: String? = null,
    var subtitle: String? = null,
    val arrow: Int = 0
)
