/*
 * Shows an alert whose title, content, cancel visibility, confirm text and callbacks are fields
 * read only while the view is set up, so they must be assigned before showing. The companion show
 * applies the caller's block to a new instance and then shows it. Either button runs its callback,
 * if one is set, and then dismisses.
 */
package com.zenvolix.shenai.dialog

import android.view.LayoutInflater
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import com.zenvolix.shenai.common.CommonDialogFragment
import com.zenvolix.shenai.databinding.DialogFragmentAlertBinding

/**
 * 提示对话框：标题、内容、取消与确认；各项既可按属性赋值，也可用 setXxx 设置
 */
class AlertDialogFragment : CommonDialogFragment<DialogFragmentAlertBinding>() {

    /**
     * The JVM setter names are changed so each generated property setter does not clash with the
     * explicitly declared setter of the same Java signature, such as setTitle(String). The same
     * applies to the fields below.
     */
    @set:JvmName("updateTitle")
    var title: String? = null

    @set:JvmName("updateContent")
    var content: String? = null

    @set:JvmName("updateShowCancelBtn")
    var showCancelBtn: Boolean = true

    @set:JvmName("updateConfirmStr")
    var confirmStr: String? = null

    @set:JvmName("updateOnConfirm")
    var onConfirm: (() -> Unit)? = null

    @set:JvmName("updateOnCancel")
    var onCancel: (() -> Unit)? = null

    fun setTitle(title: String) {
        this.title = title
    }

    fun setContent(content: String) {
        this.content = content
    }

    fun setShowCancelBtn(show: Boolean) {
        this.showCancelBtn = show
    }

    fun setConfirmStr(confirmStr: String) {
        this.confirmStr = confirmStr
    }

    fun setOnConfirm(onConfirm: () -> Unit) {
        this.onConfirm = onConfirm
    }

    fun setOnCancel(onCancel: () -> Unit) {
        this.onCancel = onCancel
    }

    override fun getViewBinding(inflater: LayoutInflater): DialogFragmentAlertBinding {
        return DialogFragmentAlertBinding.inflate(inflater)
    }

    override fun initialization() {
        // The title row is hidden when the title is null or empty, while content is shown even
        // when empty.
        binding.title.isVisible = !title.isNullOrEmpty()
        binding.title.text = title ?: ""
        binding.content.text = content ?: ""
        binding.cancel.isVisible = showCancelBtn
        // A null confirmStr leaves whatever confirm text the layout defines.
        confirmStr?.let { binding.confirm.text = it }
    }

    override fun bindEvent() {
        binding.cancel.setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }
        binding.confirm.setOnClickListener {
            onConfirm?.invoke()
            dismiss()
        }
    }

    companion object {
        fun show(fragmentManager: FragmentManager, init: AlertDialogFragment.() -> Unit) {
            AlertDialogFragment().apply(init).show(fragmentManager, null)
        }
    }
}
