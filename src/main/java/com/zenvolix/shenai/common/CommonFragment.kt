/*
 * Base class for binding-backed screens. onCreateView builds the binding through the subclass's
 * getViewBinding. onViewCreated wires the optional back button, then runs initialization,
 * bindEvent and doExtra in that order. Subclasses open further pages in the same container with
 * slide and fade animations, and share one loading dialog that is created on demand and lives only
 * as long as the view.
 */
package com.zenvolix.shenai.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedDispatcher
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.viewbinding.ViewBinding
import com.zenvolix.shenai.R

/**
 * Fragment基类：创建视图绑定后依次调用 initialization、bindEvent、doExtra
 */
abstract class CommonFragment<VB : ViewBinding> : Fragment() {

    /**
     * Assigned in onCreateView, so it can be read only from then on; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: VB
        private set

    private var loadingDialog: LoadingDialog? = null

    abstract fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    /**
     * 所在Activity的返回分发器
     */
    val dispatcher: OnBackPressedDispatcher
        get() = requireActivity().onBackPressedDispatcher

    /**
     * 本页面所在的容器id，新页面加到同一容器
     */
    val containerId: Int
        get() = id

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = getViewBinding(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Layouts without appBack skip this step. Routing through the dispatcher lets registered
        // back callbacks run before the activity's default handling.
        view.findViewById<View>(R.id.appBack)?.setOnClickListener { dispatcher.onBackPressed() }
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

    fun setAppBarTitle(@StringRes title: Int) {
        setAppBarTitle(getString(title))
    }

    fun setAppBarTitle(title: String) {
        // Does nothing when the fragment has no view yet or no longer has one, or when the layout
        // lacks appTitle.
        view?.findViewById<TextView>(R.id.appTitle)?.text = title
    }

    fun showProgressDialog(@StringRes msg: Int) {
        // A detached fragment has no context, so the call is dropped. Otherwise one dialog is
        // built on first use and reused, and only its message is updated.
        val context = context ?: return
        (loadingDialog ?: LoadingDialog(context).also { loadingDialog = it }).show(getString(msg))
    }

    fun dismissProgressDialog() {
        loadingDialog?.dismiss()
    }

    /**
     * 在同一容器打开新页面（带进出动画），block可再设置事务，例如加入返回栈
     */
    inline fun <reified F : Fragment> startFragment(block: FragmentTransaction.() -> Unit) {
        val transaction = parentFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out)
        // Using add rather than replace keeps the current page underneath. block runs after this
        // add and before commit, for example to call addToBackStack or to add more operations.
        transaction.add(containerId, F::class.java, null)
        transaction.block()
        transaction.commit()
    }

    /**
     * 在同一容器打开新页面并加入返回栈
     */
    inline fun <reified F : Fragment> launchFragment(args: Bundle?) {
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out)
            .add(containerId, F::class.java, args)
            .addToBackStack(null)
            .commit()
    }

    override fun onDestroyView() {
        // The dialog is dismissed and dropped together with the view, so a later view builds a
        // fresh one.
        loadingDialog?.dismiss()
        loadingDialog = null
        super.onDestroyView()
    }
}
