/*
 * Immutable record of one feature with its category, group, interpretation and situation.
 */
package com.zenvolix.shenai.entity

data class Feature(
    val feature_category: String,
    val feature_group: String,
    val feature_interpret: String,
    val feature_name: String,
    val feature_situation: String
)
