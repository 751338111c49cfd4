/*
 * Asks the user for text under a caller-set title, optionally prefilled, and hands the result to a
 * callback. The caller assigns the fields before initialization reads them. Confirm with an empty
 * field shows an error toast and keeps the dialog open; otherwise the text goes to onConfirm and
 * the dialog closes.
 */
package com.zenvolix.shenai.dialog

import android.view.LayoutInflater
import android.widget.EditText
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonDialogFragment
import com.zenvolix.shenai.databinding.DialogFragmentInputBinding
import com.zenvolix.shenai.tools.showErrorToast

class InputDialogFragment : CommonDialogFragment<DialogFragmentInputBinding>() {

    var title: String = ""
    var initContent: String = ""
    /**
     * Lets the caller configure the input field, such as its input type or length limit.
     */
    var editSet: (EditText) -> Unit = {}
    var onCancel: () -> Unit = {}
    var onConfirm: (String) -> Unit = {}

    override fun getViewBinding(inflater: LayoutInflater): DialogFragmentInputBinding {
        return DialogFragmentInputBinding.inflate(inflater)
    }

    override fun initialization() {
        // An empty initContent leaves the field as the layout inflated it.
        if (initContent.isNotEmpty()) {
            binding.editInput.setText(initContent)
        }
        binding.title.text = title
        // Runs after the prefill, so the caller's settings can change or replace that text.
        editSet(binding.editInput)
    }

    override fun bindEvent() {
        binding.cancel.setOnClickListener {
            onCancel()
            dismiss()
        }
        binding.confirm.setOnClickListener {
            // Input made only of spaces passes, because only null or zero length is rejected.
            if (binding.editInput.text.isNullOrEmpty()) {
                showErrorToast(R.string.hint_plz_input)
                return@setOnClickListener
            }
            onConfirm(binding.editInput.text.toString())
            dismiss()
        }
    }

}
