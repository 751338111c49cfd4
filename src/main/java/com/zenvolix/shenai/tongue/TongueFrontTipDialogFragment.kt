/*
 * A tip dialog with no state, whose two buttons both only dismiss it.
 */
package com.zenvolix.shenai.tongue

import android.view.LayoutInflater
import com.zenvolix.shenai.common.CommonDialogFragment
import com.zenvolix.shenai.databinding.DialogFragmentTongueFrontTipBinding

class TongueFrontTipDialogFragment :
    CommonDialogFragment<DialogFragmentTongueFrontTipBinding>() {
    override fun getViewBinding(inflater: LayoutInflater): DialogFragmentTongueFrontTipBinding {
        return DialogFragmentTongueFrontTipBinding.inflate(
            inflater
        )
    }

    override fun bindEvent() {
        binding.close.setOnClickListener { dismiss() }
        // Start does the same as close. No callback is exposed, so pressing it only closes the
        // dialog.
        binding.start.setOnClickListener { dismiss() }
    }
}
