/*
 * Shows a non-cancelable notice whose layout comes from its view binding; the close and finish
 * controls both just dismiss it, and it reports nothing back to whoever showed it.
 */
package com.zenvolix.shenai.dialog

import android.view.LayoutInflater
import com.zenvolix.shenai.common.CommonDialogFragment
import com.zenvolix.shenai.databinding.DialogFragmentSnBindResultBinding

/**
 * 设备绑定成功提示框
 *
 */
class SnBindResultDialogFragment: CommonDialogFragment<DialogFragmentSnBindResultBinding>() {
    override fun getViewBinding(inflater: LayoutInflater): DialogFragmentSnBindResultBinding {
        return DialogFragmentSnBindResultBinding.inflate(inflater)
    }

    override fun initialization() {
        // Back presses and outside taps cannot close it, so one of the two buttons must be used.
        setCancelable(false)
    }

    override fun bindEvent() {
        binding.close.setOnClickListener {
            dismiss()
        }
        binding.finish.setOnClickListener {
            dismiss()
        }
    }
}
