/*
 * Stand-in for HMS ScanKit (com.huawei.hms.hmsscankit): the scan view. It has no camera decoder;
 * it hands back the code it is given (setScanResult) to the result callback while scanning is on.
 */
package com.huawei.hms.hmsscankit

import android.content.Context
import android.widget.FrameLayout
import com.huawei.hms.ml.scan.HmsScan

class RemoteView(context: Context) : FrameLayout(context) {

    fun interface OnResultCallback {
        fun onResult(results: Array<HmsScan>)
    }

    private var callback: OnResultCallback? = null
    private var scanning = true

    fun setOnResultCallback(callback: OnResultCallback) {
        this.callback = callback
    }

    fun onCreate(savedInstanceState: android.os.Bundle?) {}

    fun onStart() {}

    fun onResume() {
        scanning = true
    }

    /**
     * Scanning stays on here, so setScanResult still delivers after onPause; a paused ScanKit view
     * decodes no frames.
     */
    fun onPause() {}

    fun onStop() {}

    fun onDestroy() {
        callback = null
    }

    fun pauseContinuouslyScan() {
        scanning = false
    }

    fun resumeContinuouslyScan() {
        scanning = true
    }

    /** Hands a code to the result callback, as a decoded camera frame would. */
    fun setScanResult(code: String) {
        if (scanning) callback?.onResult(arrayOf(HmsScan(code)))
    }
}
