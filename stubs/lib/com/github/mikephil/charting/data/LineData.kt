/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting): the lines of a chart.
 */
package com.github.mikephil.charting.data

class LineData(vararg dataSets: LineDataSet) {
    val dataSets: List<LineDataSet> = dataSets.toList()
}
