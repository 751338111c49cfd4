/*
 * Lets the user photograph or pick an image of a report, uploads it to OSS and asks the backend to
 * read its text, then opens the report page in a web view. Gallery picks are routed into
 * onImageSaved, the override that the base camera class declares. There the image is copied to a
 * cache file, uploaded, and the OSS URL is sent to the OCR endpoint. Only a 200 reply hands the
 * URL to WebViewActivity and closes this screen; any earlier failure shows a toast and leaves the
 * user on the camera.
 */
package com.zenvolix.shenai.camera

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.view.PreviewView
import androidx.lifecycle.lifecycleScope
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.GlobalVar
import com.zenvolix.shenai.databinding.ActivityReportCameraBinding
import com.zenvolix.shenai.dialog.ReportIdentifyTipDialogFragment
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.network.ResultBodyParser
import com.zenvolix.shenai.network.execute
import com.zenvolix.shenai.network.getRequest
import com.zenvolix.shenai.oss.OssKit
import com.zenvolix.shenai.tools.FileKit
import com.zenvolix.shenai.tools.showErrorToast
import com.zenvolix.shenai.webview.WebViewActivity
import java.io.File
import kotlin.reflect.jvm.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rxhttp.toAwait
import rxhttp.tryAwait

class ReportCameraActivity : AbsCameraActivity<ActivityReportCameraBinding>() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ReportCameraActivity::class.java))
        }
    }

    override fun getViewBinding(): ActivityReportCameraBinding {
        return ActivityReportCameraBinding.inflate(LayoutInflater.from(this))
    }

    override fun getPreviewView(): PreviewView {
        return binding.viewFinder
    }

    override fun bindEvent() {
        setTransparentStatusBar(false)
        binding.gallery.setOnClickListener {
            pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        }
        binding.help.setOnClickListener {
            ReportIdentifyTipDialogFragment().show(supportFragmentManager, null)
        }
        binding.takePhoto.setOnClickListener { takePhoto() }
    }

    /**
     * Registered as a field initializer because the Activity Result API needs registration before
     * the activity is started. A cancelled picker delivers a null uri, and the callback then does
     * nothing.
     */
    private val pickMedia: ActivityResultLauncher<PickVisualMediaRequest> =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            if (uri == null) {
                return@registerForActivityResult
            }

            onImageSaved(uri)
        }

    override fun onImageSaved(uri: Uri) {
        lifecycleScope.execute({
            // The name is fixed, so each recognition writes over the same cache file instead of
            // piling up copies.
            val outputFile = File(GlobalVar.obtain().imgCachePath, "ai_ocr_report.jpg")
            // Copy the picked image locally and upload it to OSS off the main thread
            val ossUrl = withContext(Dispatchers.IO) {
                FileKit.copyFileFromUri(
                    this@ReportCameraActivity,
                    uri,
                    outputFile
                );
                // The empty lambda passed here is the last argument to uploadFile, and nothing is
                // done with whatever it receives.
                return@withContext OssKit.uploadFile(
                    OssKit.aiReportFolder,
                    OssKit.aiReportName,
                    outputFile.absolutePath,
                    { }
                );
            }

            // Without an uploaded image there is nothing to recognise, so the upload is checked
            // before the backend call.
            if (ossUrl.isNullOrEmpty()) {
                outputFile.delete()
                showErrorToast(R.string.tip_report_pic_upload_fail)
                return@execute
            }
            // If no user is stored, uid is null and is put into the query map as null.
            val rsp = getRequest(
                "/ali/ai/ocrImageText", hashMapOf(
                    "uid" to UserMMKV.user?.uid,
                    "imgUrl" to ossUrl,
                )
            ).toAwait(ResultBodyParser<Any>(typeOf<Any>().javaType)).tryAwait()
            // A failed or missing response counts as a recognition failure, and the cached copy
            // stays on disk in that case.
            if (rsp?.code != 200) {
                showErrorToast(R.string.recognition_fail)
                return@execute
            }
            outputFile.delete()
            // Finishing after the launch takes the camera screen off the back stack, so going back
            // from the report page does not return here.
            WebViewActivity.showReportUpload(this@ReportCameraActivity, ossUrl)
            this@ReportCameraActivity.finish()
        }, null, {
            // A progress dialog is shown while the copy, upload and recognition run, and is
            // dismissed by the next callback.
            showProgressDialog(R.string.uploading)
        }, {
            dismissProgressDialog()
        })
    }
}
