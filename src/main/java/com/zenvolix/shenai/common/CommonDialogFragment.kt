/*
 * Base dialog fragment that inflates a view binding in onCreateView, then runs the subclass hooks
 * in order in onViewCreated, all under a title-less dialog style. It also keeps one reusable
 * loading dialog that lives only as long as its view.
 */
package com.zenvolix.shenai.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
import com.zenvolix.shenai.R

/**
 * DialogFragment基类：创建视图绑定后依次调用 initialization、bindEvent、doExtra
 */
abstract class CommonDialogFragment<VB : ViewBinding> : DialogFragment() {

    lateinit var binding: VB
        private set

    private var loadingDialog: LoadingDialog? = null

    abstract fun getViewBinding(inflater: LayoutInflater): VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because the style must be in place before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Rebuilt each time the view is created, so binding always points at the current view.
        binding = getViewBinding(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialization()
        bindEvent()
        doExtra()
    }

    open fun initialization() {
    }

    open fun bindEvent() {
    }

    open fun doExtra() {
    }

    fun showProgressDialog() {
        showProgressDialog(R.string.loading)
    }

    fun showProgressDialog(@StringRes msg: Int) {
        // Does nothing when the fragment is not attached to a context.
        val context = context ?: return
        (loadingDialog ?: LoadingDialog(context).also { loadingDialog = it }).show(getString(msg))
    }

    fun dismissProgressDialog() {
        loadingDialog?.dismiss()
    }

    override fun onDestroyView() {
        loadingDialog?.dismiss()
        loadingDialog = null
        super.onDestroyView()
    }
}
