package com.zenvolix.shenai.tools

/**
 * R.string.x.forString()
 */
fun Int.forString(): String = forString(this)

/**
 * R.color.x.forColor()
 */
fun Int.forColor(): Int = forColor(this)
