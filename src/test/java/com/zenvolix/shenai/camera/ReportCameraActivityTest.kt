/*
 * Drives ReportCameraActivity through its gallery pick against a local BackendServer. A missing
 * file must produce the upload-failure toast and leave the activity open. A readable file must
 * land in the server's object store under the user's ai_report prefix. The activity then opens
 * WebViewActivity with a report URL built from the object key, and finishes. signIn, toast and
 * waitUntil are shared helpers from the screen tests' companions.
 */
package com.zenvolix.shenai.camera

import android.app.Activity
import android.content.Intent
import android.net.Uri
import backend.BackendServer
import com.zenvolix.shenai.App
import com.zenvolix.shenai.R
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.module.ScreensTest.Companion.waitUntil
import com.zenvolix.shenai.module.SettingScreensTest.Companion.signIn
import com.zenvolix.shenai.module.SettingScreensTest.Companion.toast
import com.zenvolix.shenai.network.HttpKit
import com.zenvolix.shenai.webview.WebViewActivity
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The AI report photo (ReportCameraActivity.start(...); nothing in the app starts it): a picked
 * image is uploaded to the object storage, recognised by the backend and opened in the H5 report.
 */
@RunWith(RobolectricTestRunner::class)
class ReportCameraActivityTest {

    companion object {
        private lateinit var backend: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = BackendServer().start()
            System.setProperty(HttpKit.BASE_URL_SETTING, backend.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            System.clearProperty(HttpKit.BASE_URL_SETTING)
            backend.stop()
        }
    }

    @Test
    fun aPickedReportIsUploadedRecognisedAndOpened() {
        val app = RuntimeEnvironment.getApplication() as App
        // The signed-in user's uid becomes part of the object key checked below.
        val user = signIn(backend, "13600003333")
        val activity = Robolectric.buildActivity(ReportCameraActivity::class.java).setup().get()
        fun pick(file: File) {
            // Clicking the gallery button starts a picker for a result; the result handed back
            // here is RESULT_OK with the file's Uri.
            activity.binding.gallery.performClick()
            val picker = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }

        // an image that cannot be read is not uploaded, and so not sent for recognition
        pick(File(app.filesDir, "missing.jpg"))
        waitUntil { toast() != null }
        // The missing file fails the upload, so recognition never starts and the activity stays
        // open.
        assertEquals(app.getString(R.string.tip_report_pic_upload_fail), toast())
        assertFalse(activity.isFinishing)

        // 2048 bytes counting 0 to 255 and wrapping around, since toByte keeps only the low 8
        // bits.
        val report = File(app.filesDir, "report.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        pick(report)
        waitUntil { activity.isFinishing }
        // single() also shows that the failed pick stored nothing.
        val uploaded = backend.objects.entries.single()
        assertTrue(uploaded.key, uploaded.key.startsWith("shenai/ai_report/${user.uid}/"))
        assertArrayEquals(report.readBytes(), uploaded.value)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, opened.component?.className)
        // The URL uses the key without its "shenai/" prefix, so "shenai/ai_report/<uid>/…" becomes
        // "ai_report/<uid>/…".
        assertEquals("https://h5.example/#/pagesB/report/inspection/detail?imgUrl=" + uploaded.key.removePrefix("shenai/"), opened.getStringExtra("arg1"))
        // The user is cleared so later tests start signed out.
        UserMMKV.user = null
    }
}
