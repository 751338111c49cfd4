/*
 * Robolectric tests that open SettingActivity the way the app does, through its static starters
 * called from a plain caller activity, and that build PrivacyPermissionActivity directly. All of
 * them run against one BackendServer per class. Before each test a fresh user signs in on the
 * backend by SMS code and posted is emptied, so checks on posted see only what the screen sent.
 * The companion holds the shared helpers: post for raw requests, signIn, toast reading,
 * main-looper idling, shown for the topmost fragment of a type, and click for a laid-out
 * RecyclerView row.
 */
package com.zenvolix.shenai.module

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.zenvolix.shenai.App
import com.zenvolix.shenai.R
import com.zenvolix.shenai.camera.MedCameraActivity
import com.zenvolix.shenai.dialog.AlertDialogFragment
import com.zenvolix.shenai.dialog.DateSetDialogFragment
import com.zenvolix.shenai.dialog.InputDialogFragment
import com.zenvolix.shenai.dialog.ListDialogFragment
import com.zenvolix.shenai.dialog.UpgradeDialogFragment
import com.zenvolix.shenai.entity.AppVersion
import com.zenvolix.shenai.entity.User
import com.zenvolix.shenai.mmkv.AppConfigMMKV
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.module.ScreensTest.Companion.text
import com.zenvolix.shenai.module.ScreensTest.Companion.waitUntil
import com.zenvolix.shenai.module.privacy.PrivacyPermissionActivity
import com.zenvolix.shenai.module.privacy.PrivacyPermissionFragment
import com.zenvolix.shenai.module.setting.AboutFragment
import com.zenvolix.shenai.module.setting.AccountFragment
import com.zenvolix.shenai.module.setting.ConfirmLogoutFragment
import com.zenvolix.shenai.module.setting.GoalSettingFragment
import com.zenvolix.shenai.module.setting.NotifySetFragment
import com.zenvolix.shenai.module.setting.SettingActivity
import com.zenvolix.shenai.module.setting.SettingFragment
import com.zenvolix.shenai.module.setting.UserInfoFragment
import com.zenvolix.shenai.network.HttpKit
import com.zenvolix.shenai.network.ResultBodyParser
import com.zenvolix.shenai.network.postRequest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import rxhttp.toAwait
import rxhttp.wrapper.param.BaseRxHttp
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

/**
 * The settings screens (SettingActivity: menu, about, account, goals, profile) and the privacy
 * page's unbind, started as the app starts them, against the backend stand-in, with a user signed
 * in there.
 */
@RunWith(RobolectricTestRunner::class)
class SettingScreensTest {

    companion object {
        private lateinit var backend: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // The address is published under HttpKit.BASE_URL_SETTING before any test builds a
            // request.
            backend = BackendServer().start()
            System.setProperty(HttpKit.BASE_URL_SETTING, backend.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            System.clearProperty(HttpKit.BASE_URL_SETTING)
            backend.stop()
        }

        /**
         * Sends a request and waits for its reply, discarding the body.
         */
        fun post(path: String, params: Map<String, Any?>) = runBlocking {
            postRequest(path, params).toAwait(ResultBodyParser<Any>(Any::class.java)).await()
        }

        /** Signs in on the backend by phone and SMS code, as the login screen does. */
        fun signIn(backend: BackendServer, phone: String): User {
            // The code request makes the backend hold a code for this phone, which smsCodeOf
            // supplies to the login.
            post("/user/login/sendSmsCode", mapOf("phone" to phone))
            val user = runBlocking {
                postRequest("/user/login/login", mapOf("phone" to phone, "code" to backend.smsCodeOf(phone)))
                    .toAwait(BaseRxHttp.wrapResultBodyDataParser<User>(User::class.java)).await()
            }
            // The user is stored as the app stores a signed-in user, so screens opened afterwards
            // act for it.
            UserMMKV.user = user
            return user
        }

        /**
         * Returns null when no toast was shown or the latest one lacks R.id.toastMsg.
         */
        fun toast(): String? =
            ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toastMsg)?.text?.toString()

        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        /**
         * The last fragment of type F in the manager is taken as the one on top; last() throws if
         * there is none.
         */
        inline fun <reified F : Fragment> AppCompatActivity.shown(): F =
            supportFragmentManager.fragments.filterIsInstance<F>().last()

        fun click(rv: RecyclerView, position: Int, id: Int) {
            // Laying out at 1080×1920 binds the visible rows; the !! calls fail if the row or the
            // view is absent.
            rv.measure(0, 0)
            rv.layout(0, 0, 1080, 1920)
            rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id)!!.performClick()
            idle()
        }
    }

    private lateinit var user: User

    @Before
    fun signInOnTheBackend() {
        RuntimeEnvironment.getApplication() as App
        // "1380000" plus four random digits makes an 11-digit number such as 13800004321, giving
        // each test its own account.
        user = signIn(backend, "1380000" + (1000..9999).random())
        // Emptied after sign-in so the sign-in requests are not counted.
        backend.posted.clear()
    }

    @After
    fun signOut() {
        UserMMKV.user = null
        // newVersion is reset because the about test sets it.
        AppConfigMMKV.newVersion = null
    }

    private fun start(page: (AppCompatActivity) -> Unit): SettingActivity {
        // The starter runs against a plain caller, and the intent it started is then used to build
        // SettingActivity, so the page and extras are the ones the starter chose.
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        page(caller)
        val activity = Robolectric.buildActivity(SettingActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // Runs the pending fragment transaction that shows the first page.
        idle()
        return activity
    }

    @Test
    fun menuOpensGoalsAccountAndNotificationsAndBackReturns() {
        val activity = start { SettingActivity.start(it) }
        val menu = activity.shown<SettingFragment>()
        listOf(
            menu.binding.goal to GoalSettingFragment::class.java,
            menu.binding.account to AccountFragment::class.java,
            menu.binding.notification to NotifySetFragment::class.java
        ).forEach { (row, page) ->
            row.performClick()
            idle()
            // Each row's page must come out on top, and back must pop it so the menu is on top
            // again before the next row.
            assertEquals(page, activity.supportFragmentManager.fragments.last().javaClass)
            activity.onBackPressedDispatcher.onBackPressed()
            idle()
            assertEquals(SettingFragment::class.java, activity.supportFragmentManager.fragments.last().javaClass)
        }
    }

    @Test
    fun cacheSizeIsShownAndClearedAfterConfirming() {
        val app = RuntimeEnvironment.getApplication()
        // A 4096-byte file under cacheDir/pages gives the cache a non-zero size.
        val cached = File(app.cacheDir, "pages/page.bin").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(4096)) }
        val activity = start { SettingActivity.start(it) }
        val menu = activity.shown<SettingFragment>()
        // The size is computed asynchronously, so the test waits until it is filled in.
        waitUntil { menu.binding.cacheSize.text.isNotEmpty() }
        assertTrue(menu.binding.cacheSize.text.toString(), menu.binding.cacheSize.text != "0KB")
        menu.binding.cacheLayout.performClick()
        idle()
        activity.shown<AlertDialogFragment>().binding.confirm.performClick()
        // After confirming, the size reads "0KB", the file is deleted and the success toast is
        // shown.
        waitUntil { menu.binding.cacheSize.text == "0KB" }
        assertFalse(cached.exists())
        assertEquals(app.getString(R.string.clear_success), toast())
    }

    @Test
    fun aboutShowsTheVersionOffersANewerOneAndOpensTheProtocols() {
        // A stored newer version shows the new-version flag and makes the update row open
        // UpgradeDialogFragment.
        AppConfigMMKV.newVersion = AppVersion("1.1", "fixes", 0, "", "1.1", 2L, 1)
        val activity = start { SettingActivity.startAbout(it) }
        val about = activity.shown<AboutFragment>()
        // The version label ends with the app's own version, 1.0.
        assertTrue(about.binding.versionInfo.text.endsWith(" 1.0"))
        assertTrue(about.binding.newVersionFlag.isShown)
        about.binding.update.performClick()
        idle()
        assertTrue(activity.supportFragmentManager.fragments.any { it is UpgradeDialogFragment })

        // Without a stored version, the update row only shows a toast saying this is the latest
        // version.
        AppConfigMMKV.newVersion = null
        about.binding.update.performClick()
        idle()
        assertEquals(activity.getString(R.string.is_latest_version_now), toast())

        about.binding.protocol.performClick()
        // Each protocol row starts a page whose "arg1" URL carries that row's own query.
        assertTrue(shadowOf(activity).nextStartedActivity.getStringExtra("arg1")!!.contains("privacyAgreement?type=1&"))
        about.binding.dataSyncPrivacy.performClick()
        assertTrue(shadowOf(activity).nextStartedActivity.getStringExtra("arg1")!!.contains("duid=401c6261288d4d56ab8114e20d7f2a95"))
    }

    @Test
    fun accountShowsThePhoneAndCancellationOnlyExplainsWithoutARequest() {
        val activity = start { SettingActivity.start(it) }
        activity.shown<SettingFragment>().binding.account.performClick()
        idle()
        val account = activity.shown<AccountFragment>()
        assertEquals(user.phone, account.binding.phoneNum.text.toString())
        account.binding.unregister.performClick()
        idle()
        // Cancelling the account passes through ConfirmLogoutFragment and a first confirmation.
        activity.shown<ConfirmLogoutFragment>().binding.cancelAccount.performClick()
        idle()
        activity.shown<AlertDialogFragment>().binding.confirm.performClick()
        // Advancing the main-looper clock by 600 ms runs the delayed step that shows the
        // explanation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val explain = activity.shown<AlertDialogFragment>()
        assertEquals(activity.getString(R.string.logout_explain), explain.binding.content.text.toString())
        // The explanation offers only confirm.
        assertFalse(explain.binding.cancel.isShown)
        explain.binding.confirm.performClick()
        idle()
        assertEquals(AccountFragment::class.java, activity.supportFragmentManager.fragments.last { it !is AlertDialogFragment }.javaClass)
        // No request reaches the backend at any point of the cancellation.
        assertTrue(backend.posted.isEmpty())
    }

    @Test
    fun goalsLoadOntoTheSlidersStepsAndSaveScaled() {
        // The stored goals are 8000 steps, 450 minutes of sleep, 300000 calories and 5000
        // distance.
        post("/user/info/updateBasic", mapOf("uid" to user.uid, "stepTarget" to 8000, "sleepTarget" to 450, "calorieTarget" to 300000, "distanceTarget" to 5000))
        backend.posted.clear()
        val activity = start { SettingActivity.start(it) }
        activity.shown<SettingFragment>().binding.goal.performClick()
        idle()
        val goal = activity.shown<GoalSettingFragment>().binding
        waitUntil { goal.stepGoal.text == "8000" }
        // Sleep is shown divided by 60 and calories and distance divided by 1000: 450 / 60 = 7.5
        // shows "7", 300000 shows "300" and 5000 shows "5".
        assertEquals(listOf("7", "300", "5"), listOf(goal.sleepLengthGoal, goal.calGoal, goal.distanceGoal).map { it.text.toString() })
        // 450 minutes is no whole hour: the slider must still draw (it checks its value is on a step)
        goal.sleepSlider.measure(0, 0)
        goal.sleepSlider.layout(0, 0, 600, 100)
        goal.sleepSlider.draw(Canvas(Bitmap.createBitmap(600, 100, Bitmap.Config.ARGB_8888)))

        goal.stepSlider.value = 10000f
        goal.confirm.performClick()
        waitUntil { backend.posted["/user/info/updateBasic"] != null }
        val saved = backend.posted["/user/info/updateBasic"]!!.single()
        // Saving multiplies back: 7 hours become 420 minutes, 300 becomes 300000 and 5 becomes
        // 5000, while the step value moved to 10000 is sent as is.
        assertEquals(listOf(10000, 420, 300000, 5000), listOf("stepTarget", "sleepTarget", "calorieTarget", "distanceTarget").map { saved.get(it).asInt })
        // The goal page closes once saving succeeds.
        waitUntil { activity.supportFragmentManager.fragments.none { it is GoalSettingFragment } }
    }

    @Test
    fun aNewUsersGoalsShowTheSlidersValuesAndSave() {
        val activity = start { SettingActivity.start(it) }
        activity.shown<SettingFragment>().binding.goal.performClick()
        idle()
        val goal = activity.shown<GoalSettingFragment>().binding
        // With no goals stored, the screen shows each slider's starting value: 1000 steps, 4
        // hours, 100 and 1.
        assertEquals(listOf("1000", "4", "100", "1"), listOf(goal.stepGoal, goal.sleepLengthGoal, goal.calGoal, goal.distanceGoal).map { it.text.toString() })
        goal.confirm.performClick()
        waitUntil { backend.posted["/user/info/updateBasic"] != null }
        val saved = backend.posted["/user/info/updateBasic"]!!.single()
        // Values are scaled on save: 4 × 60 = 240, 100 × 1000 = 100000 and 1 × 1000 = 1000.
        assertEquals(listOf(1000, 240, 100000, 1000), listOf("stepTarget", "sleepTarget", "calorieTarget", "distanceTarget").map { saved.get(it).asInt })
        waitUntil { activity.supportFragmentManager.fragments.none { it is GoalSettingFragment } }
    }

    @Test
    fun profileShowsTheIdCardAndSavesANicknameAndABirthDate() {
        // cardType 1 with this idCard is stored so that row 2 of the profile's third list shows
        // it.
        post("/user/info/updateBasic", mapOf("uid" to user.uid, "cardType" to 1, "idCard" to "110101199001011234"))
        val activity = start { SettingActivity.startUserInfo(it) }
        val info = activity.shown<UserInfoFragment>().binding
        waitUntil { text(info.rvInfo3, 2, R.id.subtitle) == "110101199001011234" }
        assertEquals(user.phone, text(info.rvInfo2, 0, R.id.subtitle))

        click(info.rvInfo1, 0, R.id.funLayout)
        // Row 0 opens InputDialogFragment; confirming "Li" updates the row, the stored user and
        // the family record under the user's own uid.
        activity.shown<InputDialogFragment>().binding.apply { editInput.setText("Li") }.confirm.performClick()
        waitUntil { text(info.rvInfo1, 0, R.id.subtitle) == "Li" }
        assertEquals("Li", UserMMKV.user?.nickName)
        assertEquals(user.uid, backend.posted["/family/updateFmBasic"]!!.single().get("familyUserId").asString)

        // no birth date stored yet: the picker opens on today
        click(info.rvInfo1, 2, R.id.funLayout)
        activity.shown<DateSetDialogFragment>().binding.confirm.performClick()
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        // Confirming the picker unchanged saves today's date in yyyy-MM-dd form.
        waitUntil { UserMMKV.user?.birthday == today }
    }

    @Test
    fun privacyStopsSharingWithAFamilyMemberAndReloads() {
        // The user signed in during setup becomes the member. main signs in second and binds the
        // member with the member's SMS code and relation "child", and the screen is then opened as
        // the member.
        val member = user
        val main = signIn(backend, "1370000" + (1000..9999).random())
        post("/user/login/sendSmsCode", mapOf("phone" to member.phone))
        post("/familyRelative/bind", mapOf("mainUserId" to main.uid, "phone" to member.phone, "code" to backend.smsCodeOf(member.phone!!), "relation" to "child"))
        UserMMKV.user = member
        val activity = Robolectric.buildActivity(PrivacyPermissionActivity::class.java).setup().get()
        val privacy = activity.shown<PrivacyPermissionFragment>().binding
        // The member's list holds the one user who bound them.
        waitUntil { privacy.rvFamily.adapter?.itemCount == 1 }
        click(privacy.rvFamily, 0, R.id.familyArrowLayout)
        activity.shown<AlertDialogFragment>().binding.confirm.performClick()
        waitUntil { privacy.rvFamily.adapter?.itemCount == 0 }
        val unbind = backend.posted["/familyRelative/unbind"]!!.single()
        // The unbind names main as mainUserId, the member as familyUserId and type 2; once the
        // list is empty, the section title is hidden.
        assertEquals(listOf(main.uid, member.uid, "2"), listOf("mainUserId", "familyUserId", "type").map { unbind.get(it).asString })
        assertFalse(privacy.dataShareTitle.isShown)
        assertEquals(activity.getString(R.string.unbind_success), toast())
    }

    @Test
    fun takingAnAvatarPhotoWithCameraPermissionOpensTheCameraAtOnce() {
        // With camera permission already granted, the first choice in the avatar list opens
        // MedCameraActivity directly, with no permission alert.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = start { SettingActivity.startUserInfo(it) }
        activity.shown<UserInfoFragment>().binding.avatarLayout.performClick()
        idle()
        click(activity.shown<ListDialogFragment<*>>().binding.rvDialogList, 0, R.id.tvDialogListItem)
        assertTrue(activity.supportFragmentManager.fragments.none { it is AlertDialogFragment })
        assertEquals(MedCameraActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component?.className)
    }

    @Test
    fun theAvatarChoiceListIsRestoredWhenTheScreenIsRecreated() {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        SettingActivity.startUserInfo(caller)
        val controller = Robolectric.buildActivity(SettingActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
        idle()
        controller.get().shown<UserInfoFragment>().binding.avatarLayout.performClick()
        idle()
        // recreate destroys and rebuilds the activity, and the list dialog must come back added
        // through the fragment manager.
        controller.recreate()
        idle()
        assertTrue(controller.get().shown<ListDialogFragment<*>>().isAdded)
    }

    @Test
    fun aNewAvatarPhotoIsUploadedAndShownFromItsFullAddress() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val activity = start { SettingActivity.startUserInfo(it) }
        val info = activity.shown<UserInfoFragment>().binding
        info.avatarLayout.performClick()
        idle()
        click(activity.shown<ListDialogFragment<*>>().binding.rvDialogList, 0, R.id.tvDialogListItem)
        val photo = File(activity.cacheDir, "photo.png")
        // An 8×8 PNG in cacheDir is the photo handed back.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // the camera screen and then the crop screen hand back the photo
        repeat(2) {
            // Each pass takes the next activity started for result and answers it with RESULT_OK
            // and the photo path in "arg1".
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("arg1", photo.path))
            idle()
        }
        // The avatar drawable appears once the uploaded photo has been loaded from its returned
        // address.
        waitUntil { info.avatar.drawable != null }
    }
}
