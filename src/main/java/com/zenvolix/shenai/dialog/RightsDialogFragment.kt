/*
 * Shows a member-rights offer as a dialog with an image, title, subtitle, button label and a list
 * of name/value rows. initialization prepares the row adapter, bindEvent wires both buttons to
 * close the dialog, and doExtra fills the views from rights. Callers set rights and onBtnClick
 * beforehand.
 */
package com.zenvolix.shenai.dialog

import android.view.LayoutInflater
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonDialogFragment
import com.zenvolix.shenai.databinding.DialogFragmentRightsBinding
import com.zenvolix.shenai.databinding.ItemRvRightsBinding
import com.zenvolix.shenai.entity.MemberRight
import com.zenvolix.shenai.entity.Recommend
import com.zenvolix.shenai.image.ImageKit
import com.drake.brv.utils.models
import com.drake.brv.utils.setup

class RightsDialogFragment : CommonDialogFragment<DialogFragmentRightsBinding>() {

    override fun getViewBinding(inflater: LayoutInflater): DialogFragmentRightsBinding {
        return DialogFragmentRightsBinding.inflate(inflater)
    }

    /**
     * Read only in doExtra; if it is null, every view keeps its layout content.
     */
    var rights: MemberRight? = null

    override fun initialization() {
        binding.rvRights.run {
            setup {
                // Only Recommend models get a row type, so the list must hold Recommend items.
                addType<Recommend>(R.layout.item_rv_rights)
                onBind {
                    val item = getModel<Recommend>()
                    getBinding<ItemRvRightsBinding>().run {
                        itemTitle.text = item.name
                        itemContent.text = item.value
                    }

                }
            }
        }

    }

    /**
     * Runs before dismiss when the main button is tapped; if null, the tap only closes the dialog.
     */
    var onBtnClick: (() -> Unit)? = null

    override fun bindEvent() {

        binding.close.setOnClickListener {
            dismiss()
        }
        binding.button.setOnClickListener {
            onBtnClick?.invoke()
            dismiss()
        }
    }

    override fun doExtra() {
        rights?.let {
            ImageKit.with(this).load(it.pic).into(binding.img)
            binding.title.text = it.txtBig
            binding.subtitle.text = it.txtSmall
            binding.button.text = it.txtButton
            // Hands the list to the adapter configured in initialization.
            binding.rvRights.models = it.recommendList
        }
    }
}
