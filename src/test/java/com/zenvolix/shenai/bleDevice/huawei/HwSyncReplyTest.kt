/*
 * Feeds reply strings straight into the app's watch-SDK callbacks and checks what each one resumes
 * its continuation with, with no watch connected. Each test suspends in suspendCoroutine, hands
 * the continuation to a callback and calls onResult synchronously inside the block. The callback
 * must therefore resume exactly once: never would hang runBlocking, and twice would throw
 * IllegalStateException. The last test checks that the SDK's connection broadcast ends up in
 * HwDeviceBroadcastReceiver's LiveData.
 */
package com.zenvolix.shenai.bleDevice.huawei

import android.content.Intent
import android.os.Looper
import com.altania.tdservicesmgr.remote.utils.RemoteUtils
import com.zenvolix.shenai.entity.HealthDataItem
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.coroutines.suspendCoroutine

/**
 * The replies the watch SDK sends, as the app's sync code reads them.
 */
@RunWith(RobolectricTestRunner::class)
class HwSyncReplyTest {

    /**
     * Builds one page of fitness data: a single frame whose timestamp and point start time are
     * both stamp, holding one point of value 72. The page is wrapped by RemoteUtils.generateRetMap
     * together with funcName, which tells the callback whether more pages follow.
     */
    private fun page(stamp: Int, funcName: String): String {
        val frame = JSONObject().put("data_frame_time_stamp", stamp).put(
            "data_point_list", JSONArray().put(
                JSONObject().put("data_point_start_time", stamp).put("data_point_duration", 60)
                    .put("data_point_type", 7).put("data_point_value", 72)
            )
        )
        // Built the way TdFitnessManager pages the fitness frames.
        return RemoteUtils.generateRetMap(JSONObject().put("data_frame_list", JSONArray().put(frame)).toString(), funcName)
    }

    @Test
    fun fitnessPagesAreGatheredUntilFinishedAndResumeOnce() = runBlocking {
        // The callback appends each page's frames to this list.
        val items = mutableListOf<HealthDataItem>()
        val ok = suspendCoroutine<Boolean> { cont ->
            val callback = NormalDataResultCallback(items, cont)
            // The "unfinished" page adds frame 1000 without resuming. The "finished" page adds
            // frame 1060 and resumes with true, so the list ends as 1000, 1060.
            callback.onResult(0, page(1000, "unfinished"))
            callback.onResult(0, page(1060, "finished"))
        }
        assertTrue(ok)
        assertEquals(listOf(1000, 1060), items.map { it.data_frame_time_stamp })
        // items[1] is the frame stamped 1060, and its only point carries 72.
        assertEquals(72, items[1].data_point_list[0].data_point_value)
    }

    @Test
    fun emptyFitnessReplyEndsWithoutData() = runBlocking {
        val items = mutableListOf<HealthDataItem>()
        // A literal "null" reply resumes with false and adds nothing.
        val ok = suspendCoroutine<Boolean> { NormalDataResultCallback(items, it).onResult(0, "null") }
        assertFalse(ok)
        assertTrue(items.isEmpty())
    }

    @Test
    fun workoutDetailsStreamedThenFinishedLandInTheUpload() = runBlocking {
        // The upload object the callback fills: the details end up under workoutDetailsParam.
        val work = JSONObject()
        val details = suspendCoroutine<JSONArray> { cont ->
            val callback = SportJsonArrayCallback(JSONArray(), work, cont)
            // Each reply with code 100000 appends one detail object. The "DATA_FINISHED" reply
            // with 200000 resumes with the gathered array, so the result holds two entries.
            callback.onResult(100000, """{"workoutRecordId":5,"heartRate":90}""")
            callback.onResult(100000, """{"workoutRecordId":5,"heartRate":95}""")
            callback.onResult(200000, "DATA_FINISHED")
        }
        assertEquals(2, details.length())
        // The same two details are also stored in the workout object.
        assertEquals(2, work.getJSONArray("workoutDetailsParam").length())
    }

    @Test
    fun batteryReplyWhenTheWatchIsNotConnectedResumesWithoutALevel() = runBlocking {
        // Code 9998 with "DEVICE_NOT_CONNECTED" resumes with that code and a null level rather
        // than failing.
        val result = suspendCoroutine<Pair<Int, Int?>> { BatteryCallback(it).onResult(9998, "DEVICE_NOT_CONNECTED") }
        assertEquals(9998 to null, result)
    }

    @Test
    fun connectionBroadcastOfTheSdkReachesTheReceiver() {
        val app = RuntimeEnvironment.getApplication()
        // The action and extras TdDeviceConfigManager.sendBroadcastForNetChange sends.
        app.sendBroadcast(
            Intent("com.altania.wear.action.CONNECTION_STATE_CHANGED").setPackage(app.packageName)
                .putExtra("state", 2).putExtra("deviceName", "HUAWEI WATCH")
        )
        // The receiver runs on the main looper, so the looper must be idled before the LiveData is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        // The receiver stores the whole intent in this LiveData; the !! fails the test if nothing
        // arrived.
        val intent = HwDeviceBroadcastReceiver.hwConnectStatusBroadcastReceiver.value!!
        assertEquals(2, intent.getIntExtra("state", 0))
        assertEquals("HUAWEI WATCH", intent.getStringExtra("deviceName"))
    }
}
