/*
 * Base class for screens that take one photo with the back camera. onCreate starts the camera at
 * once if permission is already held; otherwise it asks for permission and starts the camera from
 * the result. startCamera binds a preview to the subclass's PreviewView and an ImageCapture use
 * case to this activity's lifecycle. takePhoto writes a JPEG to the image cache directory and
 * passes its Uri to onImageSaved.
 */
package com.zenvolix.shenai.camera

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonActivity
import com.zenvolix.shenai.common.GlobalVar
import com.zenvolix.shenai.tools.LogKit
import com.zenvolix.shenai.tools.showErrorToast
import java.io.File

/**
 * 拍照页面基类：后置摄像头预览到getPreviewView()，takePhoto拍照保存后交给onImageSaved
 */
abstract class AbsCameraActivity<VB : ViewBinding> : CommonActivity<VB>() {

    private var imageCapture: ImageCapture? = null

    /**
     * Registered as a property so it exists before the activity is started, as the result API
     * requires. A denial only shows a toast.
     */
    private val requestCamera = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) startCamera() else showErrorToast(R.string.lack_of_needed_permission)
    }

    abstract fun getPreviewView(): PreviewView

    abstract fun onImageSaved(uri: Uri)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The base onCreate builds the binding first, so getPreviewView can be used by the time
        // the camera starts.
        super.onCreate(savedInstanceState)
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        } else {
            requestCamera.launch(Manifest.permission.CAMERA)
        }
    }

    private fun startCamera() {
        val future = ProcessCameraProvider.getInstance(this)
        future.addListener({
            try {
                val provider = future.get()
                val preview = Preview.Builder().build().also { it.setSurfaceProvider(getPreviewView().surfaceProvider) }
                val capture = ImageCapture.Builder().build()
                // Unbinding first keeps a repeated start from binding the same use cases twice.
                provider.unbindAll()
                provider.bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, capture)
                // Set only after a successful bind, so takePhoto does nothing until the camera is
                // ready, or at all if the camera failed to start.
                imageCapture = capture
            } catch (e: Exception) {
                LogKit.e(javaClass.simpleName, "camera start failed: ${e.message}")
            }
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * 拍照，保存到图片缓存目录
     */
    fun takePhoto() {
        val capture = imageCapture ?: return
        // The millisecond timestamp gives each photo its own file name.
        val file = File(GlobalVar.obtain().imgCachePath, "camera_${System.currentTimeMillis()}.jpg")
        capture.takePicture(
            ImageCapture.OutputFileOptions.Builder(file).build(),
            ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    // This calls the activity's onImageSaved(Uri) overload. When CameraX reports
                    // no Uri, the file's own Uri is used instead.
                    onImageSaved(outputFileResults.savedUri ?: Uri.fromFile(file))
                }

                override fun onError(exception: ImageCaptureException) {
                    // Failures are only logged; the subclass is not told.
                    LogKit.e(javaClass.simpleName, "take photo failed: ${exception.message}")
                }
            }
        )
    }
}
