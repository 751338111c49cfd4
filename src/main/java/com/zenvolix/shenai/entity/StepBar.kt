/*
 * Immutable value of ratio, colorRes and isRoundRect, defaulting to 1, 0 and false.
 */
package com.zenvolix.shenai.entity

data class StepBar constructor(val ratio: Int = 1, val colorRes: Int = 0, val isRoundRect: Boolean = false)
