/*
 * Pairs an Int-named alert switch with its enabled flag; isSupport defaults to true.
 */
package com.zenvolix.shenai.entity

data class AlertSwitchConfig(val name: Int, var isEnable: Boolean,
                             var isSupport:Boolean = true)
