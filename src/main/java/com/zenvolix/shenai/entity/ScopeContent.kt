/*
 * Mutable holder of a name, an identifier and an Int status, defaulting to empty strings and 0.
 */
package com.zenvolix.shenai.entity

data class ScopeContent(
    var scopeName: String = "",
    var scopeIdentifier: String = "",
    var status: Int = 0
)
