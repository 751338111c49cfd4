/*
 * Holds one piece of advice text together with its title.
 */
package com.zenvolix.shenai.entity

data class AdviceItem(val advice: String,val title: String)
