/*
 * Shows a fixed tip dialog whose only wired button closes it; the base class drives the inflation
 * and event hooks.
 */
package com.zenvolix.shenai.dialog

import android.view.LayoutInflater
import com.zenvolix.shenai.common.CommonDialogFragment
import com.zenvolix.shenai.databinding.DialogFragmentScanWatchTipBinding

class ScanWatchTipDialogFragment  : CommonDialogFragment<DialogFragmentScanWatchTipBinding>() {

    override fun getViewBinding(inflater: LayoutInflater): DialogFragmentScanWatchTipBinding {
        return DialogFragmentScanWatchTipBinding.inflate(inflater)
    }

    override fun bindEvent() {
        // Closes the dialog and does nothing else.
        binding.confirm.setOnClickListener {
            dismiss()
        }
    }
}
