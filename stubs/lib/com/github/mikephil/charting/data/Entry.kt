/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which the registry does not serve:
 * one chart point.
 */
package com.github.mikephil.charting.data

open class Entry(var x: Float, var y: Float)
