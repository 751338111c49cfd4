/*
 * Base activity that owns a view binding and an optional, shared loading dialog. onCreate builds
 * the binding, shows it, and wires an appBack view when the layout has one. It then runs the three
 * subclass hooks, so the hooks can already use binding.
 */
package com.zenvolix.shenai.common

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.viewbinding.ViewBinding
import com.zenvolix.shenai.R

/**
 * Activity基类：创建视图绑定后依次调用 initialization、bindEvent、doExtra
 */
abstract class CommonActivity<VB : ViewBinding> : AppCompatActivity() {

    /**
     * Set only in onCreate; reading it earlier throws.
     */
    lateinit var binding: VB
        private set

    private var loadingDialog: LoadingDialog? = null

    abstract fun getViewBinding(): VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = getViewBinding()
        setContentView(binding.root)
        binding.root.findViewById<View>(R.id.appBack)?.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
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

    /**
     * 标题栏标题
     */
    fun setAppBarTitle(@StringRes title: Int) {
        // Does nothing if the layout has no appTitle view.
        binding.root.findViewById<TextView>(R.id.appTitle)?.setText(title)
    }

    fun showProgressDialog(@StringRes msg: Int) {
        // Skipped while the activity is going away. The dialog is created once and then reused.
        if (isFinishing || isDestroyed) return
        (loadingDialog ?: LoadingDialog(this).also { loadingDialog = it }).show(getString(msg))
    }

    fun dismissProgressDialog() {
        loadingDialog?.dismiss()
    }

    /**
     * 内容延伸到状态栏下面，状态栏透明
     */
    fun setTransparentStatusBar(transparent: Boolean) {
        // With false, the content fits the system windows again, but the status bar color is left
        // as it was.
        WindowCompat.setDecorFitsSystemWindows(window, !transparent)
        if (transparent) window.statusBarColor = Color.TRANSPARENT
    }

    override fun onDestroy() {
        loadingDialog?.dismiss()
        loadingDialog = null
        super.onDestroy()
    }
}
