/*
 * Shows a custom toast centered on screen, inflated from ToastMiddleBinding. init must be called
 * with the Application before any show, since application is lateinit and reading it earlier
 * throws. Calls from any thread end up running on the main looper.
 */
package com.zenvolix.shenai.tools

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import com.zenvolix.shenai.databinding.ToastMiddleBinding

/**
 * 吐司工具
 */
object ToastKit {
    private lateinit var application: Application
    /**
     * Bound to the main looper, so posted blocks run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun init(application: Application) {
        this.application = application
    }

    fun show(msg: String) {
        show(msg, 0)
    }

    /**
     * 屏幕中间显示，iconRes为0时不显示图标
     */
    fun show(msg: String, iconRes: Int) {
        // An empty message shows nothing at all.
        if (msg.isEmpty()) return
        val block = {
            val binding = ToastMiddleBinding.inflate(LayoutInflater.from(application))
            binding.toastMsg.text = msg
            if (iconRes != 0) {
                binding.toastIcon.setImageResource(iconRes)
            } else {
                // With iconRes 0 the icon view is removed from the layout, so the text sits alone.
                binding.toastIcon.visibility = android.view.View.GONE
            }
            @Suppress("DEPRECATION")
            Toast(application).apply {
                setGravity(Gravity.CENTER, 0, 0)
                duration = Toast.LENGTH_SHORT
                // Setting a custom view on a Toast is deprecated on newer Android versions, hence
                // the suppression above.
                view = binding.root
            }.show()
        }
        // On the main thread the toast is shown immediately; from other threads it is posted to
        // the handler.
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }
}
