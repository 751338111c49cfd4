/*
 * Photo screen that returns the saved photo's Uri as a string under "arg1" with RESULT_OK, then
 * closes after one shot. Closing without a photo sets no result.
 */
package com.zenvolix.shenai.camera

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import androidx.camera.view.PreviewView
import com.zenvolix.shenai.databinding.ActivityMedCameraBinding

/**
 * 拍照页：拍好的照片以"arg1"（uri字符串）返回
 */
class MedCameraActivity : AbsCameraActivity<ActivityMedCameraBinding>() {

    override fun getViewBinding(): ActivityMedCameraBinding {
        return ActivityMedCameraBinding.inflate(LayoutInflater.from(this))
    }

    override fun getPreviewView(): PreviewView = binding.viewFinder

    override fun bindEvent() {
        binding.close.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        // The button does nothing until the camera has bound, because takePhoto needs the capture
        // use case.
        binding.takePhoto.setOnClickListener { takePhoto() }
    }

    override fun onImageSaved(uri: Uri) {
        setResult(RESULT_OK, Intent().putExtra("arg1", uri.toString()))
        finish()
    }
}
