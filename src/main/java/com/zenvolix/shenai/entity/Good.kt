/*
 * Holds one item's name, introduction text, three image strings and an untyped list field, all
 * read-only.
 */
package com.zenvolix.shenai.entity

data class Good(
        val customized_mapping: List<Any>,
        val img1: String,
        val img2: String,
        val img3: String,
        val introduction: String,
        val name: String
)
