/*
 * Shows data as a single-type list in a dialog and labels each row with nameOf. Tapping a row's
 * text passes that row's position to onItemClick and then dismisses the dialog; cancel only
 * dismisses it.
 */
package com.zenvolix.shenai.dialog

import android.view.LayoutInflater
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonDialogFragment
import com.zenvolix.shenai.databinding.DialogFragmentListBinding
import com.zenvolix.shenai.databinding.ItemRvDialogListBinding

/**
 * 列表选择对话框：点击一项回调其序号后关闭
 */
class ListDialogFragment<T>(
    private val data: List<T> = emptyList(),
    private val onItemClick: (Int) -> Unit = {},
    private val nameOf: (T) -> String = { it.toString() }
) : CommonDialogFragment<DialogFragmentListBinding>() {

    override fun getViewBinding(inflater: LayoutInflater): DialogFragmentListBinding {
        return DialogFragmentListBinding.inflate(inflater)
    }

    @Suppress("UNCHECKED_CAST")
    override fun initialization() {
        binding.rvDialogList.setup {
            addType<Any>(R.layout.item_rv_dialog_list)
            onBind {
                // Every model is registered as Any, so it is cast back to T here. The cast is
                // unchecked, so nameOf receives whatever data held.
                getBinding<ItemRvDialogListBinding>().tvDialogListItem.text = nameOf(getModel<Any?>() as T)
            }
            onClick(R.id.tvDialogListItem) {
                // The callback gets the index into data, not the item, and it runs before the
                // dialog closes.
                onItemClick(modelPosition)
                dismiss()
            }
        }.models = data
    }

    override fun bindEvent() {
        binding.cancel.setOnClickListener { dismiss() }
    }
}
