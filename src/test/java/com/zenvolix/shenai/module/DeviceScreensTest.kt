/*
 * Drives the device screens through their real start methods against one BackendServer per class,
 * checking rows, page switches and the settings posted back. Each test sets the server's routes it
 * needs. Before each test a user is stored in UserMMKV, recorded posts are cleared, and the
 * supported-device list is routed with two entries. selectFirstDevice and infoActivity open
 * screens as the app does: they call start on a throwaway caller and build the next started
 * intent. openSetting goes on from the info page into the health-monitor list. The watch-binding
 * test runs its body inside a KitHarness statement.
 */
package com.zenvolix.shenai.module

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.zenvolix.shenai.App
import com.zenvolix.shenai.R
import com.zenvolix.shenai.bleDevice.huawei.DeviceHwAcKit
import com.zenvolix.shenai.databinding.FragmentDeviceSelectBinding
import com.zenvolix.shenai.databinding.FragmentDeviceSetBinding
import com.zenvolix.shenai.databinding.FragmentHwDeviceInfoBinding
import com.zenvolix.shenai.databinding.FragmentHwDeviceScanBinding
import com.zenvolix.shenai.dialog.AlertDialogFragment
import com.zenvolix.shenai.entity.PlatformSupportDevice
import com.zenvolix.shenai.entity.User
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.module.ScreensTest.Companion.text
import com.zenvolix.shenai.module.ScreensTest.Companion.waitUntil
import com.zenvolix.shenai.module.device.DeviceInfoActivity
import com.zenvolix.shenai.module.device.HwDeviceInfoFragment
import com.zenvolix.shenai.module.device.SetSleepFragment
import com.zenvolix.shenai.module.device.bind.DeviceActivity
import com.zenvolix.shenai.module.device.bind.DeviceSelectFragment
import com.zenvolix.shenai.module.device.bind.DeviceSetFragment
import com.zenvolix.shenai.module.device.bind.HwDeviceScanFragment
import com.zenvolix.shenai.network.HttpKit
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.Description
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.watch.StandInWatch
import wear.api.KitHarness

/**
 * The device screens' non-watch parts, started as the app starts them, against the backend
 * stand-in: the supported-device list, the device info rows and the health-monitor settings; and
 * binding a watch from the scan list (the stand-in watch through KitHarness).
 */
@RunWith(RobolectricTestRunner::class)
class DeviceScreensTest {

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

    /**
     * The bound device most tests show. The asserts read product, imei and deviceModel in rows 0,
     * 1 and 2 of the info list.
     */
    private val watch = PlatformSupportDevice(
        product = "HUAWEI", name = "HUAWEI WATCH D", deviceModel = "HAY10", mac = "AA:BB", imei = "SN123", state = 1
    )

    @Before
    fun signIn() {
        RuntimeEnvironment.getApplication() as App
        UserMMKV.user = User(uid = "u1", token = "t1", phone = "13800000000")
        backend.posted.clear()
        // Two entries are served, yet selectFirstDevice waits for an adapter count of 1, so the
        // list shows only one of them.
        backend.route("GET /client/device/list") {
            listOf(
                mapOf("deviceName" to "HUAWEI HAY10", "product" to "huawei", "deviceIntroduce" to "watch"),
                mapOf("deviceName" to "Ring", "product" to "ring", "deviceIntroduce" to "ring")
            )
        }
    }

    @After
    fun signOut() {
        UserMMKV.user = null
    }

    /**
     * Measuring the list and laying it out at a fixed 1080 by 1920 makes it create view holders;
     * without them findViewHolderForAdapterPosition returns null.
     */
    private fun click(rv: RecyclerView, position: Int, id: Int) {
        rv.measure(0, 0)
        rv.layout(0, 0, 1080, 1920)
        rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id)!!.performClick()
    }

    /** Opens the device list through DeviceActivity.start and taps its first row. */
    private fun selectFirstDevice(): AppCompatActivity {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        DeviceActivity.start(caller)
        // Under Robolectric, start leaves an intent on the caller's shadow, and building that
        // intent is what opens the screen.
        val activity = Robolectric.buildActivity(DeviceActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val select = activity.supportFragmentManager.fragments.first() as DeviceSelectFragment
        val rv = (select.binding as FragmentDeviceSelectBinding).rvDeviceSelect
        waitUntil { rv.adapter?.itemCount == 1 }
        assertEquals("HUAWEI HAY10", text(rv, 0, R.id.name))
        click(rv, 0, R.id.deviceSelectLayout)
        return activity
    }

    private fun infoActivity(): DeviceInfoActivity {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        DeviceInfoActivity.start(caller, watch)
        return Robolectric.buildActivity(DeviceInfoActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    @Test
    fun deviceListShowsHuaweiModelsAndOpensScanningWhenNoneIsBound() {
        // With no bound devices served, tapping the row is expected to lead to the scan page.
        backend.route("GET /user/device/getUserMatch") { emptyList<Any>() }
        val activity = selectFirstDevice()
        waitUntil { activity.supportFragmentManager.fragments.last() is HwDeviceScanFragment }
    }

    @Test
    fun deviceListOpensTheBoundWatch() {
        // With a match served, the same tap leads to the info page for that watch.
        backend.route("GET /user/device/getUserMatch") { listOf(watch) }
        val activity = selectFirstDevice()
        waitUntil { activity.supportFragmentManager.fragments.last() is HwDeviceInfoFragment }
        val info = activity.supportFragmentManager.fragments.last() as HwDeviceInfoFragment
        assertEquals("HUAWEI WATCH D", (info.binding as FragmentHwDeviceInfoBinding).deviceName.text.toString())
    }

    @Test
    fun bindingAWatchFromTheScanListShowsItsNameOnTheDevicePage() {
        backend.route("GET /user/device/getUserMatch") { emptyList<Any>() }
        val kit = KitHarness()
        // apply wraps the body in the harness rule, and evaluate runs it at once, as JUnit would
        // run a rule around a test.
        kit.apply(object : Statement() {
            override fun evaluate() {
                // the kit holds the watch connected (as KitHarness.NAME): binding it needs no new link
                val watch = kit.connect(StandInWatch("HUAWEI HAY10-3A1", KitHarness.MAC, 34).withCommands(1, 5, 8, 53, 55).withCapabilityBits(5))
                val activity = selectFirstDevice()
                val scan = AppRun.shown<HwDeviceScanFragment>(activity)
                val rv = (scan.binding as FragmentHwDeviceScanBinding).rvScan
                // The watch advertises again on each pass until one scan row appears, which keeps
                // it visible however long the scan takes to start.
                waitUntil { watch.advertise(); rv.adapter?.itemCount == 1 }
                click(rv, 0, R.id.hwDeviceLayout)
                // Runs the work the row click posted, so the confirm dialog can be found.
                shadowOf(android.os.Looper.getMainLooper()).idle()
                AppRun.shown<AlertDialogFragment>(activity).binding.confirm.performClick()
                // Confirming starts DeviceInfoActivity through the application; AppRun opens that
                // intent and waits for its info fragment.
                val info = AppRun.shown<HwDeviceInfoFragment>(AppRun.open<DeviceInfoActivity>(AppRun.nextStarted()))
                assertEquals(KitHarness.NAME, (info.binding as FragmentHwDeviceInfoBinding).deviceName.text.toString())
                // the app keeps the watch's state for the next screens: this test's watch goes away
                DeviceHwAcKit.connectStatusLive.value = -1
            }
        }, Description.EMPTY).evaluate()
    }

    @Test
    fun deviceInfoShowsTheDeviceItIsStartedWith() {
        // The info page shows the device passed to DeviceInfoActivity.start: its name in the
        // header and three of its fields in rvInfo.
        val fragment = infoActivity().supportFragmentManager.fragments.first() as HwDeviceInfoFragment
        val binding = fragment.binding as FragmentHwDeviceInfoBinding
        assertEquals("HUAWEI WATCH D", binding.deviceName.text.toString())
        assertEquals("HUAWEI", text(binding.rvInfo, 0, R.id.subtitle))
        assertEquals("SN123", text(binding.rvInfo, 1, R.id.subtitle))
        assertEquals("HAY10", text(binding.rvInfo, 2, R.id.subtitle))
    }

    /** Opens the health-monitor list from the device info page and taps row [position]. */
    private fun openSetting(position: Int): DeviceInfoActivity {
        val activity = infoActivity()
        (activity.supportFragmentManager.fragments.first().let { it as HwDeviceInfoFragment }.binding as FragmentHwDeviceInfoBinding)
            .healthMonitor.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val set = activity.supportFragmentManager.fragments.last() as DeviceSetFragment
        val rv = (set.binding as FragmentDeviceSetBinding).rvWatchFun
        // The list must hold three monitors, with SpO2 auto measure third, so that positions 0 to
        // 2 match the tests below.
        assertEquals(3, rv.adapter!!.itemCount)
        assertEquals(activity.getString(R.string.spo2h_auto_measure), text(rv, 2, R.id.title))
        click(rv, position, R.id.rvItemLayout)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun continuousHeartRateIsTurnedOnOnce() {
        openSetting(0)
        // The tap sends the config from a background request, so the test waits until it reaches
        // the backend. The first tap is expected to send restHeartMeasureMode 1.
        waitUntil { backend.posted["/userDeviceConfig/updateUserConfig"] != null }
        assertEquals(1, backend.posted["/userDeviceConfig/updateUserConfig"]!!.single().get("restHeartMeasureMode").asInt)
        // Cleared so the second run can show that nothing new was posted.
        backend.posted.clear()
        openSetting(0)
        // A fixed real wait followed by idling gives any request from the second tap time to
        // arrive before its absence is asserted.
        Thread.sleep(500)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(backend.posted["/userDeviceConfig/updateUserConfig"])
    }

    @Test
    fun scientificSleepPageOpens() {
        val activity = openSetting(1)
        val sleep = activity.supportFragmentManager.fragments.last() as SetSleepFragment
        // The sleep page is recognised by the title text in its appTitle view.
        assertEquals(activity.getString(R.string.science_sleep), sleep.requireView().findViewById<TextView>(R.id.appTitle)!!.text.toString())
    }

    @Test
    fun spo2AutoMeasureIsTurnedOn() {
        openSetting(2)
        waitUntil { backend.posted["/userDeviceConfig/updateUserConfig"] != null }
        // single() also requires that exactly one config post was made.
        assertEquals(1, backend.posted["/userDeviceConfig/updateUserConfig"]!!.single().get("spo2MeasureSwitch").asInt)
    }
}
