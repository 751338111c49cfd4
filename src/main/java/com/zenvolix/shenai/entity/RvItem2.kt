/*
 * Plain holder of four Int values that all default to 0; only subtitle can be reassigned after
 * construction.
 */
package com.zenvolix.shenai.entity

data class RvItem2 (
    val iconRes: Int = 0,
    val titleRes: Int = 0,
    var subtitle: Int = 0,
    val arrow: Int = 0
)
