/*
 * Holds a named box bounded by a left and a right x,y point.
 */
package com.zenvolix.shenai.entity

data class DetectBoxe(
    val left_x: Int,
    val left_y: Int,
    val name: String,
    val right_x: Int,
    val right_y: Int
)
