/*
 * Shows why a tongue recognition failed and offers a retry through a caller-supplied callback. Set
 * failDesc and onReRec before showing, because initialization copies failDesc into the reason text
 * only once.
 */
package com.zenvolix.shenai.tongue

import android.view.LayoutInflater
import com.zenvolix.shenai.common.CommonDialogFragment
import com.zenvolix.shenai.databinding.DialogFragmentTongueFailTipBinding

class TongueFailDialogFragment : CommonDialogFragment<DialogFragmentTongueFailTipBinding>() {
    var onReRec: (() -> Unit)? = null
    var failDesc: String = ""

    override fun getViewBinding(inflater: LayoutInflater): DialogFragmentTongueFailTipBinding {
        return DialogFragmentTongueFailTipBinding.inflate(inflater)
    }

    override fun initialization() {
        binding.reason.text = failDesc
    }

    override fun bindEvent() {
        binding.close.setOnClickListener { dismiss() }
        binding.reRec.setOnClickListener {
            // The callback runs before dismiss. If it is null, the retry button only closes the
            // dialog.
            onReRec?.invoke()
            dismiss()
        }
    }
}
