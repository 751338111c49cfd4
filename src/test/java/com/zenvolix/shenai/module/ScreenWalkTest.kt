/*
 * Walks from SplashActivity through agreement, sign-in and profile into Home and its last tab
 * using only synthetic touches. Native graphics on a 360 by 740 dp screen give views real sizes
 * and positions. touch first brings a control into sight and checks that it is shown, has a size
 * and lies inside its window. Only then does it send a down and an up at the control's centre, and
 * a failure names the control by its resource id. Screens are followed through nextStarted and
 * open, and dialogs through shown.
 */
package com.zenvolix.shenai.module

import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import backend.BackendServer
import com.google.android.material.tabs.TabLayout
import com.zenvolix.shenai.App
import com.zenvolix.shenai.R
import com.zenvolix.shenai.mmkv.AppConfigMMKV
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.module.AppRun.nextStarted
import com.zenvolix.shenai.module.AppRun.open
import com.zenvolix.shenai.module.AppRun.shown
import com.zenvolix.shenai.module.AppRun.until
import com.zenvolix.shenai.module.device.bind.DeviceActivity
import com.zenvolix.shenai.module.home.HomeActivity
import com.zenvolix.shenai.module.launch.AgreementActivity
import com.zenvolix.shenai.module.launch.SplashActivity
import com.zenvolix.shenai.module.login.LoginActivity
import com.zenvolix.shenai.module.login.UserInfoSetActivity
import com.zenvolix.shenai.module.setting.SettingActivity
import com.zenvolix.shenai.network.HttpKit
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * The way in from the launcher on a phone of 360 by 740 dp, by touch: each control is touched at
 * its centre in its window, as a finger would, so one that is 0 px, off the screen or under
 * another view stops the walk.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenWalkTest {

    /**
     * One server serves the whole class; setup resets the app state but not the server.
     */
    companion object {
        private lateinit var backend: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = BackendServer().start()
            // The app's requests go to this server while the class runs.
            System.setProperty(HttpKit.BASE_URL_SETTING, backend.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            System.clearProperty(HttpKit.BASE_URL_SETTING)
            backend.stop()
        }
    }

    @Before
    fun start() {
        RuntimeEnvironment.getApplication() as App
        AppRun.startProviders()
        UserMMKV.user = null
        UserMMKV.family = null
        AppConfigMMKV.agreePA = false
        // The preview flag is also cleared so the launcher starts from the same state on every
        // run.
        AppConfigMMKV.isPreviewVersion = false
        AppConfigMMKV.newVersion = null
    }

    /** Scrolls the view into sight and touches its centre; fails if it has no size or lies outside its window. */
    private fun touch(view: View?) {
        assertTrue("no such view", view != null)
        // The entry name makes failures readable; getResourceEntryName throws for a view that has
        // no id.
        val name = view!!.resources.getResourceEntryName(view.id)
        // With immediate true, scrolling parents jump to show the whole view, and idling lets that
        // settle before its position is read.
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("$name is hidden or 0 px", view.isShown && view.width > 0 && view.height > 0)
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        // Window coordinates of the centre: a 200 by 48 px view at (80, 600) is touched at (180,
        // 624).
        val y = at[1] + view.height / 2f
        val window = view.rootView
        // Compared with the root view's size, so a control laid out below the screen fails here
        // instead of being tapped where no finger could reach.
        assertTrue("$name is off the screen", x < window.width && y < window.height && x >= 0 && y >= 0)
        val time = SystemClock.uptimeMillis()
        // The root dispatches the touch, so the view hit is whichever one is on top at that point,
        // not necessarily the one passed in.
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // Down and up 50 ms apart form a tap well short of a long press.
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Touches the view of that id in the dialog the activity shows next. */
    private fun touchInDialog(activity: FragmentActivity, id: Int) {
        // The view is looked up in the dialog's own window, not in the activity's.
        touch(shown<DialogFragment>(activity).requireDialog().findViewById(id))
    }

    /**
     * The class name of the next started intent; it throws if that intent has no component.
     */
    private fun started(): String = nextStarted().component!!.className

    @Test
    fun fromTheLauncherEveryStepIsReachedByTouch() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val agreement = open<AgreementActivity>(nextStarted())
        touch(agreement.findViewById(R.id.agree))

        val login = open<LoginActivity>(nextStarted())
        val phone = "13800000009"
        // The text is set directly because the walk checks only that controls can be touched.
        login.findViewById<TextView>(R.id.editPhone)!!.text = phone
        touch(login.findViewById(R.id.getAuthCode))
        until { backend.smsCodeOf(phone) != null }
        login.findViewById<TextView>(R.id.editAuthCode)!!.text = backend.smsCodeOf(phone)
        touch(login.findViewById(R.id.loginRegister))

        val profile = open<UserInfoSetActivity>(nextStarted())
        // The profile form comes from a fragment, so the test waits for save before filling the
        // fields.
        until { profile.findViewById<View>(R.id.save) != null }
        profile.findViewById<TextView>(R.id.name)!!.text = "Alice"
        for (row in listOf(R.id.birthLayout, R.id.heightLayout, R.id.weightLayout)) {
            touch(profile.findViewById(row))
            // Each row opens a picker, and its confirm is touched inside the dialog, keeping the
            // preset value.
            touchInDialog(profile, R.id.confirm)
        }
        touch(profile.findViewById(R.id.save))

        val home = open<HomeActivity>(nextStarted())
        // bindDevice is touched only once its text is set, after Home's data has loaded.
        until { home.findViewById<TextView>(R.id.bindDevice)!!.text.isNotEmpty() }
        touch(home.findViewById(R.id.bindDevice))
        assertEquals(DeviceActivity::class.java.name, started())
        val tabs = home.findViewById<TabLayout>(R.id.homeTabLayout)!!
        // The last tab is selected by touching its custom view, and the wait checks that the
        // selection took effect.
        touch(tabs.getTabAt(tabs.tabCount - 1)!!.customView)
        until { tabs.selectedTabPosition == tabs.tabCount - 1 }
        touch(home.findViewById(R.id.mineLayout))
        // The mine header must start its screen with operateAction 2; 0 is what getIntExtra gives
        // when the extra is absent.
        assertEquals(2, nextStarted().getIntExtra("operateAction", 0))
        val rows = home.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvMineFun)!!
        // getChildAt counts only attached rows, so this touches the last row in view, which must
        // open SettingActivity.
        touch(rows.getChildAt(rows.childCount - 1))
        assertEquals(SettingActivity::class.java.name, started())
    }
}
