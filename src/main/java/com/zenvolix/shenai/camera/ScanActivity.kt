/*
 * Runs a Huawei ScanKit scanner inside binding.barcodeView and returns the first decoded value to
 * the caller as the "arg1" extra with RESULT_OK.
 */
package com.zenvolix.shenai.camera

import android.content.Intent
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zenvolix.shenai.databinding.ActivityScanBinding
import com.zenvolix.shenai.tools.LogKit
import com.huawei.hms.ml.scan.HmsScan

class ScanActivity : AbsScanKitActivity<ActivityScanBinding>() {

    override fun getViewBinding(): ActivityScanBinding {
        return ActivityScanBinding.inflate(LayoutInflater.from(this))
    }

    override fun getRemoteViewParent(): FrameLayout {
        return binding.barcodeView
    }

    override fun bindEvent() {
        binding.close.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    override fun onScanResult(results: Array<HmsScan>) {
        // An empty result array or a null value returns early and keeps scanning. Otherwise
        // continuous scanning is paused, so no further results arrive while the activity finishes.
        val code = results.getOrNull(0)?.originalValue ?: return
        remoteView?.pauseContinuouslyScan()
        LogKit.d(javaClass.simpleName, code)
        val data = Intent()
        data.putExtra("arg1", code)
        setResult(RESULT_OK, data)
        finish()
    }
}
