/*
 * Base class for code-scanning screens. It creates the scan kit's RemoteView in onCreate, fills
 * the subclass's container with it, and forwards each lifecycle step to the view.
 */
package com.zenvolix.shenai.camera

import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.ml.scan.HmsScan
import com.zenvolix.shenai.common.CommonActivity

/**
 * 扫码页面基类：把扫码视图放进getRemoteViewParent()，连续扫码，结果交给onScanResult
 */
abstract class AbsScanKitActivity<VB : ViewBinding> : CommonActivity<VB>() {

    protected var remoteView: RemoteView? = null

    abstract fun getRemoteViewParent(): FrameLayout

    abstract fun onScanResult(results: Array<HmsScan>)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = RemoteView(this)
        // Every batch of results the view reports is passed straight to onScanResult.
        view.setOnResultCallback { results -> onScanResult(results) }
        // Receives the saved state so the view can restore itself along with the activity.
        view.onCreate(savedInstanceState)
        getRemoteViewParent().addView(
            view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        remoteView = view
    }

    override fun onStart() {
        super.onStart()
        remoteView?.onStart()
    }

    override fun onResume() {
        super.onResume()
        remoteView?.onResume()
    }

    override fun onPause() {
        // Pause, stop and destroy reach the view before the activity's own step, the reverse of
        // start and resume.
        remoteView?.onPause()
        super.onPause()
    }

    override fun onStop() {
        remoteView?.onStop()
        super.onStop()
    }

    override fun onDestroy() {
        remoteView?.onDestroy()
        super.onDestroy()
    }
}
