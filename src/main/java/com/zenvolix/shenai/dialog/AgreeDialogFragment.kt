/*
 * Shows a modal agreement dialog and stores the user's accept or decline choice in AppConfigMMKV.
 * The show helper fills in the text and callbacks, runs the optional initView hook, then displays
 * the dialog; initialization applies those values to the binding, and bindEvent wires the two
 * buttons.
 */
package com.zenvolix.shenai.dialog

import android.view.LayoutInflater
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import com.zenvolix.shenai.common.CommonDialogFragment
import com.zenvolix.shenai.databinding.DialogFragmentAgreeBinding
import com.zenvolix.shenai.mmkv.AppConfigMMKV
import com.zenvolix.shenai.tools.AppKit

class AgreeDialogFragment : CommonDialogFragment<DialogFragmentAgreeBinding>() {

    var title: String? = null
    var content: String? = null
    var showCancelBtn: Boolean = true
    var onCancel: (() -> Unit)? = null
    var onConfirm: (() -> Unit)? = null


    companion object {
        fun show(
            fragmentManager: FragmentManager,
            title: String,
            content: String,
            initView: ((AgreeDialogFragment) -> Unit)? = null,
            onConfirm: (() -> Unit)? = null,
            onCancel: (() -> Unit)? = null
        ) {
            val dialog = AgreeDialogFragment()
            dialog.apply {
                this.title = title
                this.content = content
                this.onConfirm = onConfirm
                this.onConfirm = onConfirm
                this.onCancel = onCancel

                // This runs before show, so the hook can change fields such as showCancelBtn
                // before initialization reads them.
                initView?.invoke(this)

                show(fragmentManager, null)
            }
        }
    }

    override fun getViewBinding(inflater: LayoutInflater): DialogFragmentAgreeBinding {
        return DialogFragmentAgreeBinding.inflate(inflater)
    }

    override fun initialization() {
        // A null content shows as empty text.
        binding.alertContent.text = content ?: ""
        binding.cancel.isVisible = showCancelBtn
        // The back key and outside taps cannot dismiss the dialog, so only the two buttons close
        // it.
        isCancelable = false
    }

    override fun bindEvent() {
        // Declining the agreement records the choice and exits the app
        binding.cancel.setOnClickListener {
            AppConfigMMKV.setAgreeDialog(false)
            AppKit.obtain().quit()
            onCancel?.invoke()
            dismiss()
        }

        binding.confirm.setOnClickListener {
            // The choice is saved before onConfirm runs, so the callback already sees the stored
            // agreement.
            AppConfigMMKV.setAgreeDialog(true)
            onConfirm?.invoke()
            dismiss()
        }

    }
}
