/*
 * Checks that the scanning activity finishes with RESULT_OK and returns the first decoded text
 * under the extra arg1. The test feeds results into the scan view, which is the first child of
 * barcodeView.
 */
package com.zenvolix.shenai.camera

import android.app.Activity
import com.huawei.hms.hmsscankit.RemoteView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScanActivityTest {

    @Test
    fun aScannedCodeIsReturnedAsArg1AndLaterFramesAreIgnored() {
        val activity = Robolectric.buildActivity(ScanActivity::class.java).setup().get()
        val remoteView = activity.binding.barcodeView.getChildAt(0) as RemoteView
        remoteView.setScanResult("{\"stringParam1\":\"duid-1\"}")
        // A second result after the first must not replace it, because the arg1 assertion below
        // expects the first JSON text.
        remoteView.setScanResult("second frame")
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("{\"stringParam1\":\"duid-1\"}", shadowOf(activity).resultIntent.getStringExtra("arg1"))
    }
}
