/*
 * Shows the face tip layout as a dialog whose only behaviour is dismissing itself from either of
 * its two buttons.
 */
package com.zenvolix.shenai.tongue

import android.view.LayoutInflater
import com.zenvolix.shenai.common.CommonDialogFragment
import com.zenvolix.shenai.databinding.DialogFragmentFaceTipBinding

class FaceTipDialogFragment: CommonDialogFragment<DialogFragmentFaceTipBinding>() {

    override fun getViewBinding(inflater: LayoutInflater): DialogFragmentFaceTipBinding {
        return DialogFragmentFaceTipBinding.inflate(inflater)
    }

    override fun bindEvent() {
        binding.close.setOnClickListener {
            dismiss()
        }

        // Start only dismisses, exactly like close; this fragment itself begins nothing further.
        binding.start.setOnClickListener {
            dismiss()
        }
    }

}
