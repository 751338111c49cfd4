/*
 * Shows a tip dialog built from its layout; bindEvent wires the close view to dismiss it, and no
 * data or result passes between it and the caller.
 */
package com.zenvolix.shenai.dialog

import android.view.LayoutInflater
import com.zenvolix.shenai.common.CommonDialogFragment
import com.zenvolix.shenai.databinding.DialogFragmentReportIdentifyTipBinding

class ReportIdentifyTipDialogFragment : CommonDialogFragment<DialogFragmentReportIdentifyTipBinding>() {
    override fun getViewBinding(inflater: LayoutInflater): DialogFragmentReportIdentifyTipBinding {
        return DialogFragmentReportIdentifyTipBinding.inflate(inflater)
    }

    override fun bindEvent() {
        binding.close.setOnClickListener {
            dismiss()
        }
    }
}
