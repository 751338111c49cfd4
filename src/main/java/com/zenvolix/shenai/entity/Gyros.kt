/*
 * Holds three mutable Long values, a, b and r, which can be changed after construction.
 */
package com.zenvolix.shenai.entity

data class Gyros(var a: Long, var b: Long, var r: Long)
