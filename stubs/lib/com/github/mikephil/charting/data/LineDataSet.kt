/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting): the points of one line and how it
 * is drawn. Only the members the app sets.
 */
package com.github.mikephil.charting.data

import android.graphics.Color
import android.graphics.drawable.Drawable

class LineDataSet(val entries: MutableList<Entry>, val label: String?) {
    var color: Int = Color.BLACK
    /**
     * MPAndroidChart's LineDataSet starts at line width 2.5 and circle radius 8, not these.
     */
    var lineWidth: Float = 1f
    var circleRadius: Float = 4f
    var circleHoleColor: Int = Color.WHITE
    var fillDrawable: Drawable? = null
    var circleColors: List<Int> = listOf(Color.BLACK)
        private set
    var isDrawCircleHoleEnabled = true
        private set
    var isDrawCirclesEnabled = true
        private set
    var isDrawValuesEnabled = true
        private set
    var isDrawFilledEnabled = false
        private set

    val entryCount: Int get() = entries.size

    fun setCircleColors(colors: List<Int>) {
        circleColors = colors
    }

    fun setDrawCircleHole(enabled: Boolean) {
        isDrawCircleHoleEnabled = enabled
    }

    fun setDrawCircles(enabled: Boolean) {
        isDrawCirclesEnabled = enabled
    }

    fun setDrawValues(enabled: Boolean) {
        isDrawValuesEnabled = enabled
    }

    fun setDrawFilled(enabled: Boolean) {
        isDrawFilledEnabled = enabled
    }
}
