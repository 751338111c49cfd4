/*
 * Drives the first-run path through real activities under Robolectric, with HttpKit's base URL
 * pointed at one BackendServer for the whole class. start clears the stored user, family,
 * agreement flag and pending version before each test, so the tests do not depend on run order.
 * signOut puts back the version fields that the upgrade test raises on the shared server. Each
 * hand-off between screens is followed by passing the intent from nextStarted to open. Assertions
 * read both the MMKV-backed settings and what the server recorded in posted.
 */
package com.zenvolix.shenai.module

import android.os.Process
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import backend.BackendServer
import com.zenvolix.shenai.App
import com.zenvolix.shenai.R
import com.zenvolix.shenai.databinding.ActivityLoginBinding
import com.zenvolix.shenai.dialog.AlertDialogFragment
import com.zenvolix.shenai.dialog.DateSetDialogFragment
import com.zenvolix.shenai.dialog.RulerDialogFragment
import com.zenvolix.shenai.dialog.UpgradeDialogFragment
import com.zenvolix.shenai.entity.User
import com.zenvolix.shenai.mmkv.AppConfigMMKV
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.module.AppRun.click
import com.zenvolix.shenai.module.AppRun.nextStarted
import com.zenvolix.shenai.module.AppRun.open
import com.zenvolix.shenai.module.AppRun.shown
import com.zenvolix.shenai.module.AppRun.until
import com.zenvolix.shenai.module.home.HomeActivity
import com.zenvolix.shenai.module.launch.AgreementActivity
import com.zenvolix.shenai.module.launch.SplashActivity
import com.zenvolix.shenai.module.login.LoginActivity
import com.zenvolix.shenai.module.login.UserInfoSetActivity
import com.zenvolix.shenai.module.login.UserInfoSetFragment
import com.zenvolix.shenai.network.HttpKit
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess

/**
 * The launcher and sign-in, run as Android runs them, against the backend stand-in: SplashActivity,
 * the privacy agreement, LoginActivity, the profile completion, then Home.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    /**
     * One server serves every test in the class, so its state (posted, appVersion, issued SMS
     * codes) carries over between tests unless setup clears or restores it.
     */
    companion object {
        private lateinit var backend: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = BackendServer().start()
            // The property is set after start so baseUrl is the bound address, and the app's
            // requests reach this server for the whole class.
            System.setProperty(HttpKit.BASE_URL_SETTING, backend.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            // Cleared before stopping, so a later test class does not inherit the address of a
            // stopped server.
            System.clearProperty(HttpKit.BASE_URL_SETTING)
            backend.stop()
        }
    }

    @Before
    fun start() {
        // The cast fails the test at once if the running application is not App.
        RuntimeEnvironment.getApplication() as App
        // Providers are started before any MMKV value below is written.
        AppRun.startProviders()
        UserMMKV.user = null
        UserMMKV.family = null
        // With agreePA false the splash must route through AgreementActivity first, which the
        // first test relies on.
        AppConfigMMKV.agreePA = false
        AppConfigMMKV.newVersion = null
        // Clearing posted makes the single() check on /family/updateFmBasic count only this test's
        // post.
        backend.posted.clear()
    }

    @After
    fun signOut() {
        UserMMKV.user = null
        // Restores versionCode 1 and forceUpgrade 0, since appVersion lives on the shared server
        // and the upgrade test raises both.
        backend.appVersion.addProperty("versionCode", 1)
        backend.appVersion.addProperty("forceUpgrade", 0)
    }

    @Test
    fun launcherLeadsThroughAgreementSignInAndProfileToHome() {
        // setup runs the splash through create, start and resume; with no user and no agreement
        // its next started intent is AgreementActivity.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val agreement = open<AgreementActivity>(nextStarted())
        agreement.findViewById<TextView>(R.id.agree)!!.performClick()
        // Tapping agree must persist agreePA before the login screen opens.
        assertTrue(AppConfigMMKV.agreePA)

        val login = open<LoginActivity>(nextStarted())
        val phone = "13800000001"
        val binding = login.binding as ActivityLoginBinding
        binding.editPhone.setText(phone)
        binding.getAuthCode.performClick()
        // The code is issued by the server after a request that completes off the main thread, so
        // the test waits for it.
        until { backend.smsCodeOf(phone) != null }
        // The real code is read back from the server rather than fixed, so the test does not
        // depend on how codes are made.
        binding.editAuthCode.setText(backend.smsCodeOf(phone))
        binding.loginRegister.performClick()
        // a new account has no profile yet: it is completed first
        val profileIntent = nextStarted()
        assertEquals(UserInfoSetActivity::class.java.name, profileIntent.component?.className)
        assertEquals(phone, UserMMKV.user?.phone)
        // The login screen finishes itself once the new user is saved.
        assertTrue(login.isFinishing)

        val profile = open<UserInfoSetActivity>(profileIntent)
        val fragment = shown<UserInfoSetFragment>(profile)
        val view = fragment.requireView()
        view.findViewById<TextView>(R.id.name)!!.text = "Alice"
        view.findViewById<android.view.View>(R.id.birthLayout)!!.performClick()
        // Each row opens its picker dialog, and confirm accepts the preset value unchanged.
        click(shown<DateSetDialogFragment>(profile), R.id.confirm)
        view.findViewById<android.view.View>(R.id.heightLayout)!!.performClick()
        click(shown<RulerDialogFragment>(profile), R.id.confirm)
        view.findViewById<android.view.View>(R.id.weightLayout)!!.performClick()
        click(shown<RulerDialogFragment>(profile), R.id.confirm)
        // Checks that the height ruler's preset, confirmed as is, shows as 170cm.
        assertEquals("170cm", view.findViewById<TextView>(R.id.height)!!.text.toString())
        view.findViewById<android.view.View>(R.id.save)!!.performClick()

        val home = open<HomeActivity>(nextStarted())
        // single() also fails if the profile was posted more than once.
        assertEquals("Alice", backend.posted["/family/updateFmBasic"]!!.single().get("nickName").asString)
        assertTrue(UserMMKV.user!!.isInfoFinish)
        val name = home.findViewById<TextView>(R.id.name)!!
        // Home fills the name from data loaded after it is created, so the text is polled rather
        // than read once.
        until { name.text.toString() == "Alice" }
    }

    @Test
    fun signInWithAWrongCodeIsRefused() {
        // With the agreement already given, LoginActivity is built directly instead of through the
        // splash.
        AppConfigMMKV.agreePA = true
        val phone = "13800000002"
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val binding = login.binding as ActivityLoginBinding
        binding.editPhone.setText(phone)
        binding.getAuthCode.performClick()
        until { backend.smsCodeOf(phone) != null }
        // Chooses a code that always differs from the issued one: 000000 unless that is the real
        // code, otherwise 111111.
        binding.editAuthCode.setText("000000".takeIf { it != backend.smsCodeOf(phone) } ?: "111111")
        binding.loginRegister.performClick()
        until { backend.posted["/user/login/login"]?.size == 1 }
        // Waiting for exactly one login post and then idling the main looper lets the refusal be
        // handled before the assertions.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(UserMMKV.user)
        assertFalse(login.isFinishing)
    }

    @Test
    fun launcherRoutesBySavedUserAndStopsOnAForcedUpgrade() {
        AppConfigMMKV.agreePA = true
        // A user with nickname, sex, birthday, height and weight set is expected to go straight to
        // Home.
        UserMMKV.user = User(uid = "u1", token = "t1", nickName = "Bob", sex = 1, birthday = "1990-01-01", height = 180.0, weight = 70.0)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(HomeActivity::class.java.name, nextStarted().component?.className)

        // The same uid and token without profile fields must send the splash to
        // UserInfoSetActivity instead.
        UserMMKV.user = User(uid = "u1", token = "t1")
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(UserInfoSetActivity::class.java.name, nextStarted().component?.className)

        // A higher versionCode with forceUpgrade set should make the splash show
        // UpgradeDialogFragment and neither start an activity nor finish.
        backend.appVersion.addProperty("versionCode", 2)
        backend.appVersion.addProperty("forceUpgrade", 1)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shown<UpgradeDialogFragment>(splash)
        // null here means nothing was started after the two intents already taken above.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        assertFalse(splash.isFinishing)
    }

    @Test
    fun declinedAgreementClosesTheAppOnConfirm() {
        val agreement = Robolectric.buildActivity(AgreementActivity::class.java).setup().get()
        agreement.findViewById<TextView>(R.id.disagree)!!.performClick()
        // ShadowProcess records the kill rather than ending the test JVM, so wasKilled can be
        // checked afterwards.
        click(shown<AlertDialogFragment>(agreement as FragmentActivity), R.id.confirm)
        assertFalse(AppConfigMMKV.agreePA)
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
