/*
 * Loading dialog that neither the back key nor an outside touch can close, so only dismiss removes
 * it. show(msg) replaces the text and opens the window only when it is not already showing, which
 * makes repeated calls safe for updating the message.
 */
package com.zenvolix.shenai.common

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import com.zenvolix.shenai.R
import com.zenvolix.shenai.databinding.DialogLoadingProgressBinding

/**
 * 加载中对话框
 */
class LoadingDialog(context: Context) : Dialog(context, R.style.LoadingDialogTheme) {

    private val binding = DialogLoadingProgressBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    fun show(msg: String) {
        binding.loadingStr.text = msg
        if (!isShowing) show()
    }
}
