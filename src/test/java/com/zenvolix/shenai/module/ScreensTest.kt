/*
 * Opens single screens signed in as u1 and checks what they show or what they post. Each test
 * registers the routes it needs on BackendServer, giving a method, a path and a handler that
 * returns the data to answer with, and handlers read request values through c.str. The companion's
 * waitUntil and text are also used by other test classes. host adds a fragment to a bare activity
 * when no screen of its own is needed.
 */
package com.zenvolix.shenai.module

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.zenvolix.shenai.App
import com.zenvolix.shenai.R
import com.zenvolix.shenai.databinding.FragmentNotifySetBinding
import com.zenvolix.shenai.databinding.FragmentPrivacyPermissionBinding
import com.zenvolix.shenai.entity.User
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.module.home.DataShareAuthActivity
import com.zenvolix.shenai.module.home.HeartEcgCompleteImageActivity
import com.zenvolix.shenai.module.privacy.PrivacyPermissionActivity
import com.zenvolix.shenai.module.privacy.PrivacyPermissionFragment
import com.zenvolix.shenai.module.setting.NotifySetFragment
import com.zenvolix.shenai.network.HttpKit
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Screens started as the app starts them, against the backend stand-in; each test reads what the
 * screen shows or what reached the backend.
 */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    /**
     * The server is shared by all tests here; posted is cleared before each one.
     */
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

        /** Runs the main looper until the condition holds (requests finish on other threads). */
        fun waitUntil(condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!condition()) {
                assertTrue("timed out", System.currentTimeMillis() < end)
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
        }

        fun text(rv: RecyclerView, position: Int, id: Int): String? {
            // Specs of 0 are UNSPECIFIED, so the list sizes to its content. Without scrolling,
            // only rows that fit in the 1080 by 1920 px layout are found.
            rv.measure(0, 0)
            rv.layout(0, 0, 1080, 1920)
            return rv.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(id)?.text?.toString()
        }
    }

    @Before
    fun signIn() {
        RuntimeEnvironment.getApplication() as App
        UserMMKV.user = User(uid = "u1", token = "t1", phone = "13800000000")
        // Cleared so checks on posted see only this test's requests.
        backend.posted.clear()
    }

    @After
    fun signOut() {
        UserMMKV.user = null
    }

    private inline fun <reified F : Fragment> host(): F {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, F::class.java, null).commitNow()
        return activity.supportFragmentManager.fragments.first() as F
    }

    @Test
    fun privacyScreenListsTheFamilyThatSharesData() {
        // The reply repeats the familyUserId sent in the request.
        backend.route("GET /familyRelative/mainUserList") { c ->
            listOf(mapOf("familyUserId" to c.str("familyUserId"), "mainUserId" to "m1", "name" to "Mother", "sex" to 0))
        }
        val activity = Robolectric.buildActivity(PrivacyPermissionActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.fragments.first() as PrivacyPermissionFragment
        val binding = fragment.binding as FragmentPrivacyPermissionBinding
        waitUntil { binding.rvFamily.adapter?.itemCount == 1 }
        assertEquals("Mother", text(binding.rvFamily, 0, R.id.name))
        // The data-share title must be shown once a family member is listed.
        assertTrue(binding.dataShareTitle.isShown)
    }

    @Test
    fun dataShareScreenShowsEachAuthorization() {
        // One source answers with scope status 1 and the other with false; rows 0 and 1 are
        // expected to show authorized and unauthorized.
        backend.route("GET /huawei-healthKit/getAuthorizeStatusV2") { mapOf("scopeList" to listOf(mapOf("status" to 1))) }
        backend.route("GET /aidex/glucose/sync/hasUserAuthorized") { false }
        val activity = Robolectric.buildActivity(DataShareAuthActivity::class.java).setup().get()
        val rv = activity.findViewById<RecyclerView>(R.id.rvDataShare)!!
        val authorized = activity.getString(R.string.be_authorized)
        val unauthorized = activity.getString(R.string.unauthorized)
        // Waits on row 1, then checks row 0 from the same bound list.
        waitUntil { text(rv, 1, R.id.status) == unauthorized }
        assertEquals(authorized, text(rv, 0, R.id.status))
    }

    @Test
    fun ecgImageShowsTheRecordOfItsDuid() {
        // The record repeats the duid from the request, so the screen has to ask for e1.
        backend.route("GET /measure/ecg/getOne") { c ->
            mapOf("duid" to c.str("duid"), "startTime" to 0, "frequency" to 250, "avgHeartRate" to 72.0, "originSign" to "[1,2,3]")
        }
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        HeartEcgCompleteImageActivity.showCompleteImage(caller, "ECG", "e1")
        // showCompleteImage only sends the intent; the test builds the activity from that recorded
        // intent.
        val intent = shadowOf(caller).nextStartedActivity
        val activity = Robolectric.buildActivity(HeartEcgCompleteImageActivity::class.java, intent).setup().get()
        val info = activity.findViewById<TextView>(R.id.heartRateInfo)!!
        waitUntil { info.text.isNotEmpty() }
        // Expects the scales and the 250 Hz frequency first and the 72.0 average shown as 72; the
        // text itself is the failure message.
        assertTrue(info.text.toString(), info.text.startsWith("25mm/s, 10mm/mV, 250Hz") && info.text.contains(" 72 "))
    }

    @Test
    fun notifySwitchLoadsWithoutPostingAndPostsAChange() {
        backend.route("GET /user/config/query") { mapOf("sportSwitch" to 1) }
        backend.route("POST /user/config/update") { true }
        val fragment = host<NotifySetFragment>()
        val switch = (fragment.binding as FragmentNotifySetBinding).sportNotifySwitch
        // Loading sportSwitch 1 must check the switch.
        waitUntil { switch.isChecked }
        // The pause gives any post caused by loading time to arrive, and none must have arrived.
        Thread.sleep(200)
        assertEquals(null, backend.posted["/user/config/update"])
        switch.performClick()
        waitUntil { backend.posted["/user/config/update"] != null }
        // The click turns the loaded 1 off, so the one posted body carries sportSwitch 0.
        assertEquals(0, backend.posted["/user/config/update"]!!.single().get("sportSwitch").asInt)
    }
}
