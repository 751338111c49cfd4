/*
 * Holds one stress reading: record time, average value and measure mode.
 */
package com.zenvolix.shenai.entity

data class CardDataStress(val recordTime: Long,val avgValue:Double,val measureMode:Int)
