/*
 * Shows the tongue back tip layout as a dialog that closes from either of its two buttons and
 * holds no state of its own.
 */
package com.zenvolix.shenai.tongue

import android.view.LayoutInflater
import com.zenvolix.shenai.common.CommonDialogFragment
import com.zenvolix.shenai.databinding.DialogFragmentTongueBackTipBinding

class TongueBackTipDialogFragment : CommonDialogFragment<DialogFragmentTongueBackTipBinding>() {

    override fun getViewBinding(inflater: LayoutInflater): DialogFragmentTongueBackTipBinding {
        return DialogFragmentTongueBackTipBinding.inflate(inflater)
    }

    override fun bindEvent() {
        binding.close.setOnClickListener {
            dismiss()
        }

        // Start behaves exactly like close here; it triggers nothing beyond dismissal.
        binding.start.setOnClickListener {
            dismiss()
        }
    }

}
