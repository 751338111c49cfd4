/*
 * Shows a date picker built in code, capped at the current time and preset from defaultDate.
 * title, defaultDate and onSelectedDate are read at setup, so they must be set before showing.
 * Confirm hands back a Calendar for the picked day.
 */
package com.zenvolix.shenai.dialog

import android.view.LayoutInflater
import android.widget.DatePicker
import com.zenvolix.shenai.common.CommonDialogFragment
import com.zenvolix.shenai.databinding.DialogFragmentDateSetBinding
import java.util.Calendar

/**
 * 日期选择对话框，不晚于今天
 */
class DateSetDialogFragment : CommonDialogFragment<DialogFragmentDateSetBinding>() {

    var defaultDate: Calendar = Calendar.getInstance()
    var title: String = ""
    var onSelectedDate: ((Calendar) -> Unit)? = null

    private lateinit var picker: DatePicker

    override fun getViewBinding(inflater: LayoutInflater): DialogFragmentDateSetBinding {
        return DialogFragmentDateSetBinding.inflate(inflater)
    }

    override fun initialization() {
        binding.title.text = title
        picker = DatePicker(requireContext())
        // Setting maxDate to now blocks any future day.
        picker.maxDate = System.currentTimeMillis()
        // Calendar.MONTH and DatePicker both count months from 0, so the month passes straight
        // through.
        picker.init(
            defaultDate.get(Calendar.YEAR), defaultDate.get(Calendar.MONTH),
            defaultDate.get(Calendar.DAY_OF_MONTH), null
        )
        binding.pickerContainer.addView(picker)
    }

    override fun bindEvent() {
        binding.cancel.setOnClickListener { dismiss() }
        binding.confirm.setOnClickListener {
            val date = Calendar.getInstance().apply {
                // clear() zeroes every field first, so the result is midnight of the picked day in
                // the default time zone. For example, picking 5 March gives 5 March 00:00:00.000.
                clear()
                set(picker.year, picker.month, picker.dayOfMonth)
            }
            onSelectedDate?.invoke(date)
            dismiss()
        }
    }
}
