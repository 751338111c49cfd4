/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting): the chart parts the app switches
 * off or bounds (description, legend, axes).
 */
package com.github.mikephil.charting.components

open class ComponentBase {
    var isEnabled: Boolean = true
}

class Description : ComponentBase()

class Legend : ComponentBase()

class XAxis : ComponentBase()

class YAxis : ComponentBase() {
    /** NaN means: taken from the data. */
    var axisMaximum: Float = Float.NaN
    var axisMinimum: Float = Float.NaN
}
