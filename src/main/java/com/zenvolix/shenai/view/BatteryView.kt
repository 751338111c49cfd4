/*
 * Shows a battery level as the fill of a progress bar inflated from a layout binding; the bar
 * starts full and setBattery replaces the level with a value held to 0..100.
 */
package com.zenvolix.shenai.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zenvolix.shenai.databinding.ViewBatteryIconBinding

class BatteryView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated into this frame on first access, which the init block below triggers.
     */
    private val binding by lazy { ViewBatteryIconBinding.inflate(LayoutInflater.from(context), this, true) }

    init {
        binding.batteryProgress.progress = 100
    }

    fun setBattery(battery: Int, max: Int = 100) {
        // Out-of-range input is clamped, so -5 shows 0 and 130 shows 100.
        val value =
            if (battery < 0) 0
            else if (battery > 100) 100
            else battery
        binding.batteryProgress.progress = value
    }
}
