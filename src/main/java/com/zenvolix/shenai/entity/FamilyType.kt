/*
 * Pairs a title and a subtitle, both held as Int values.
 */
package com.zenvolix.shenai.entity

data class FamilyType(val title: Int, val subtitle: Int)
