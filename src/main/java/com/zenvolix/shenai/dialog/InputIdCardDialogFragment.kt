/*
 * Collects an identity document type and number and hands them to the caller through onIdCardSet.
 * The caller sets initType and initNum before showing the dialog, and initialization copies them
 * into the label and text field. The type picker overwrites initType, and confirm passes the
 * current initType with the typed text.
 */
package com.zenvolix.shenai.dialog

import android.view.LayoutInflater
import com.zenvolix.shenai.common.CommonDialogFragment
import com.zenvolix.shenai.databinding.DialogFragmentInputIdCardBinding
import com.zenvolix.shenai.entity.IdCardType
import com.zenvolix.shenai.tools.showErrorToast

class InputIdCardDialogFragment : CommonDialogFragment<DialogFragmentInputIdCardBinding>() {
    var onIdCardSet: ((Int, String) -> Unit)? = null

    var initType = 1
    var initNum = ""

    override fun getViewBinding(inflater: LayoutInflater): DialogFragmentInputIdCardBinding {
        return DialogFragmentInputIdCardBinding.inflate(inflater)
    }

    override fun initialization() {
        // If no IdCardType entry has a type equal to initType, the label text is set to null.
        binding.cardType.text = IdCardType.entries.firstOrNull { it.type == initType }?.typeName
        binding.cardNum.setText(initNum)
    }

    override fun bindEvent() {
        binding.cardType.setOnClickListener {
            val data = IdCardType.entries.toMutableList()
            ListDialogFragment(data, {
                // initType also holds the current pick, so confirm reports the last choice;
                // picking the second entry sets it to data[1].type.
                initType = data[it].type
                binding.cardType.text = data[it].typeName
            }) { it.typeName }.show(parentFragmentManager, null)
        }
        binding.cancel.setOnClickListener {
            dismiss()
        }
        binding.confirm.setOnClickListener {
            val num = binding.cardNum.text.toString()
            // Empty input keeps the dialog open, but whitespace-only text counts as non-empty and
            // passes.
            if (num.isEmpty()) {
                showErrorToast("请输入身份号码")
            } else {
                onIdCardSet?.invoke(initType, num)
                dismiss()
            }
        }
    }

}
