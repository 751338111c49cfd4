/*
 * Shows a ruler for picking a number within a range at a fixed step and echoes the current value
 * with its unit label. Only the companion presets can configure and show it, since the general
 * show is private. Each preset passes its own title, unit label, range and step. Confirm passes
 * the ruler's raw value to onPick.
 */
package com.zenvolix.shenai.dialog

import android.view.LayoutInflater
import androidx.fragment.app.FragmentManager
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonDialogFragment
import com.zenvolix.shenai.databinding.DialogFragmentRulerBinding
import com.zenvolix.shenai.tools.forString
import java.util.Locale

/**
 * 刻度尺选值对话框（体重、身高、腰围）
 */
class RulerDialogFragment : CommonDialogFragment<DialogFragmentRulerBinding>() {

    private var title: String = ""
    private var unitName: String = ""
    /**
     * These defaults apply only if show is bypassed, since every path through show overwrites
     * them.
     */
    private var initValue = 0f
    private var minValue = 0f
    private var maxValue = 100f
    private var unit = 1f
    private var onPick: ((Float) -> Unit)? = null

    override fun getViewBinding(inflater: LayoutInflater): DialogFragmentRulerBinding {
        return DialogFragmentRulerBinding.inflate(inflater)
    }

    override fun initialization() {
        binding.title.text = title
        binding.rulerView.setValue(initValue, minValue, maxValue, unit)
        // The value is drawn once here because onValueChange is attached only later, in bindEvent.
        showValue(binding.rulerView.value)
    }

    override fun bindEvent() {
        binding.rulerView.onValueChange = { showValue(it) }
        binding.cancel.setOnClickListener { dismiss() }
        binding.confirm.setOnClickListener {
            onPick?.invoke(binding.rulerView.value)
            dismiss()
        }
    }

    private fun showValue(value: Float) {
        // A step of 1 or more shows the value truncated to an integer, so 172.6 shows "172cm".
        // Smaller steps show one decimal with a dot under Locale.US whatever the device locale, so
        // 65.4 shows "65.4kg".
        val text = if (unit >= 1f) value.toInt().toString() else String.format(Locale.US, "%.1f", value)
        binding.value.text = "$text$unitName"
    }

    companion object {
        private fun show(
            fm: FragmentManager, title: String, unitName: String, init: Float,
            min: Float, max: Float, unit: Float, onPick: (Float) -> Unit
        ) {
            RulerDialogFragment().apply {
                this.title = title
                this.unitName = unitName
                this.initValue = init
                this.minValue = min
                this.maxValue = max
                this.unit = unit
                this.onPick = onPick
            }.show(fm, null)
        }

        /**
         * 体重 20-200kg，0.1kg一格
         */
        fun showUserWeight(fm: FragmentManager, init: Float, onPick: (Float) -> Unit) =
            show(fm, forString(R.string.weight), "kg", init, 20f, 200f, 0.1f, onPick)

        /**
         * 身高 50-250cm，1cm一格
         */
        fun showUserHeight(fm: FragmentManager, init: Float, onPick: (Float) -> Unit) =
            show(fm, forString(R.string.height), "cm", init, 50f, 250f, 1f, onPick)

        /**
         * 腰围 30-200cm，1cm一格
         */
        fun showUserM62(fm: FragmentManager, init: Float, onPick: (Float) -> Unit) =
            show(fm, forString(R.string.m62), "cm", init, 30f, 200f, 1f, onPick)
    }
}
