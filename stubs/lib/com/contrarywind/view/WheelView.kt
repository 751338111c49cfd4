/*
 * Stand-in for Android-PickerView's WheelView (com.contrarywind.view), which the registry does not
 * serve: a vertical list of items with one selected, shown as a NumberPicker.
 */
package com.contrarywind.view

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NumberPicker(context, attrs) {

    fun interface OnItemSelectedListener {
        fun onItemSelected(index: Int)
    }

    private var items: List<String> = emptyList()

    fun setItems(items: List<String>) {
        this.items = items
        displayedValues = null
        minValue = 0
        maxValue = (items.size - 1).coerceAtLeast(0)
        displayedValues = if (items.isEmpty()) arrayOf("") else items.toTypedArray()
        value = 0
    }

    fun setCyclic(cyclic: Boolean) {
        wrapSelectorWheel = cyclic
    }

    var currentItem: Int
        get() = value
        set(index) {
            value = index
        }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        setOnValueChangedListener { _, _, newVal -> listener.onItemSelected(newVal) }
    }
}
