/*
 * Robolectric tests that build HomeActivity and FamilyActivity against one BackendServer per
 * class, whose address reaches the app through HttpKit.BASE_URL_SETTING. start resets the MMKV
 * stores to a signed-in user u1 with no family. Each test then scripts backend routes, waits with
 * until for the screens' asynchronous loads, and checks views, started intents, toasts or the
 * request bodies the backend recorded in posted. The helpers lay out a RecyclerView so its rows
 * exist, and signIn creates real accounts on the backend through the same requests the login uses.
 */
package com.zenvolix.shenai.module

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import backend.BackendServer
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.push.client.PushClient
import com.zenvolix.shenai.App
import com.zenvolix.shenai.R
import com.zenvolix.shenai.dialog.AlertDialogFragment
import com.zenvolix.shenai.dialog.AreaDialogFragment
import com.zenvolix.shenai.dialog.BindDoctorDialogFragment
import com.zenvolix.shenai.dialog.BleRequestDialogFragment
import com.zenvolix.shenai.dialog.ChooseBindingMgrTypeDialog
import com.zenvolix.shenai.dialog.RightsDialogFragment
import com.zenvolix.shenai.dialog.UpgradeDialogFragment
import com.zenvolix.shenai.entity.AppVersion
import com.zenvolix.shenai.entity.BloodPressure
import com.zenvolix.shenai.entity.FamilyInfo
import com.zenvolix.shenai.entity.User
import com.zenvolix.shenai.mmkv.AppConfigMMKV
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.module.AppRun.click
import com.zenvolix.shenai.module.AppRun.nextStarted
import com.zenvolix.shenai.module.AppRun.shown
import com.zenvolix.shenai.module.AppRun.until
import com.zenvolix.shenai.module.device.bind.DeviceActivity
import com.zenvolix.shenai.module.family.FamilyActivity
import com.zenvolix.shenai.module.family.FamilyAddFragment
import com.zenvolix.shenai.module.home.AIHealthFragment
import com.zenvolix.shenai.module.home.HomeActivity
import com.zenvolix.shenai.module.home.MineFragment
import com.zenvolix.shenai.module.home.ServiceFragment
import com.zenvolix.shenai.network.Api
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
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/**
 * The home shell and its Home and Mine tabs, and the family screens, against the backend
 * stand-in; each test reads what the screen then shows or what reached the backend.
 */
@OptIn(ExperimentalStdlibApi::class)
@RunWith(RobolectricTestRunner::class)
class HomeScreensTest {

    companion object {
        private lateinit var backend: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // Started once for the whole class; the property is set right after so the app's
            // requests use this server's address.
            backend = BackendServer().start()
            System.setProperty(HttpKit.BASE_URL_SETTING, backend.baseUrl)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            // Cleared before stopping so a later test class does not inherit this address.
            System.clearProperty(HttpKit.BASE_URL_SETTING)
            backend.stop()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        // The cast fails at once if the test application is not App.
        RuntimeEnvironment.getApplication() as App
        AppRun.startProviders()
        // Every test starts with the agreement accepted, the full app rather than the preview, no
        // pending upgrade and no family member viewed.
        AppConfigMMKV.agreePA = true
        AppConfigMMKV.isPreviewVersion = false
        AppConfigMMKV.newVersion = null
        UserMMKV.family = null
        // The Home and Mine headers show user u1 "Bob"; sex 1 shows as R.string.man, and the
        // birthday supplies the age.
        UserMMKV.user = User(uid = "u1", token = "t1", nickName = "Bob", sex = 1, birthday = "1990-01-01", height = 180.0, weight = 70.0)
        // Emptied so posted holds only requests made by the current test.
        backend.posted.clear()
    }

    @After
    fun signOut() {
        UserMMKV.user = null
        UserMMKV.family = null
    }

    /**
     * setup runs the activity through create, start and resume, so its views exist and its loads
     * have begun.
     */
    private fun home(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    private fun item(rv: RecyclerView, position: Int, id: Int): View? {
        // A layout pass at 1080×1920 makes the RecyclerView create and bind its visible rows;
        // without it, findViewHolderForAdapterPosition finds nothing.
        rv.measure(0, 0)
        rv.layout(0, 0, 1080, 1920)
        // Returns null when the row is not within that area or has no view with that id.
        return rv.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<View>(id)
    }

    private fun text(rv: RecyclerView, position: Int, id: Int): String? = (item(rv, position, id) as TextView?)?.text?.toString()

    private fun clickItem(rv: RecyclerView, position: Int, id: Int) {
        item(rv, position, id)!!.performClick()
        // Runs the main-looper tasks that the click posted, such as fragment transactions.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The page URL is read from the "arg1" extra of the next started intent; the !! fails if that
     * extra is absent.
     */
    private fun startedUrl(): String = nextStarted().getStringExtra("arg1")!!

    /**
     * Returns null when no toast was shown or the latest one has no R.id.toastMsg view.
     */
    private fun toast(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toastMsg)?.text?.toString()

    /** Signs in through the backend as the app does, and keeps the user as the app would. */
    private fun signIn(phone: String, nickName: String): User = runBlocking {
        // Asking for a code first makes the backend hold one for this phone, which smsCodeOf then
        // reads for the login.
        postRequest(Api.Person.SEND_AUTH_CODE, hashMapOf("phone" to phone)).toAwait(ResultBodyParser<Any>(typeOf<Any>().javaType)).await()
        val user = postRequest(Api.Person.LOGIN, hashMapOf("phone" to phone, "code" to backend.smsCodeOf(phone)))
            .toAwait(BaseRxHttp.wrapResultBodyDataParser<User>(typeOf<User>().javaType)).await()
        // The user is stored before the nickname update, as the app does after login.
        UserMMKV.user = user
        postRequest("/family/updateFmBasic", hashMapOf("familyUserId" to user.uid, "nickName" to nickName))
            .toAwait(ResultBodyParser<Any>(typeOf<Any>().javaType)).await()
        // The login reply predates the rename, so the returned user is given the nickname that was
        // just sent.
        user.apply { this.nickName = nickName }
    }

    @Test
    fun shellHasFourTabsBindsPushOffersRightsAndExitsOnSecondBack() {
        // A rights entry for u1 makes the home show RightsDialogFragment, and its button selects
        // tab 2.
        backend.memberRights["u1"] = JsonObject().apply { addProperty("txtBig", "Upgrade gift"); addProperty("txtButton", "Go") }
        val home = home()
        val tabs = home.findViewById<TabLayout>(R.id.homeTabLayout)!!
        // The other tests rely on this tab order, with positions 1, 2 and 3 for the AI, Service
        // and Mine tabs.
        assertEquals(4, tabs.tabCount)
        assertEquals("u1", PushClient.boundAccount)
        val rights = shown<RightsDialogFragment>(home)
        click(rights, R.id.button)
        assertEquals(2, tabs.selectedTabPosition)

        // The first back press only shows the quit toast; the second finishes the activity.
        home.onBackPressedDispatcher.onBackPressed()
        assertEquals("Press again to quit ShenAi", toast())
        assertFalse(home.isFinishing)
        home.onBackPressedDispatcher.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun previewVersionKeepsHomeAndMineAndANewerVersionIsOffered() {
        AppConfigMMKV.isPreviewVersion = true
        // In the preview version only two tabs remain.
        assertEquals(2, home().findViewById<TabLayout>(R.id.homeTabLayout)!!.tabCount)

        AppConfigMMKV.isPreviewVersion = false
        // A stored newer version makes a freshly built home offer UpgradeDialogFragment.
        AppConfigMMKV.newVersion = AppVersion("", "", 0, "", "2.0", 2L, 1)
        shown<UpgradeDialogFragment>(home())
    }

    @Test
    fun homeTabShowsProfileStatusCardsAuthorizationAndOpensTheirPages() {
        // healthStatus 1 gives the risk title, and the status content comes from the nested
        // highStress entry rather than the top-level empty name. The date is carried into the
        // report page URL checked below.
        backend.route("GET /health/report/healthReportCard") { c ->
            mapOf("uid" to c.str("uid"), "date" to "2026-12-13", "healthStatus" to 1,
                "diseaseDailyStatus" to """[{"status":1,"diseaseName":"","highStress":{"diseaseName":"High stress"}}]""")
        }
        // The cards arrive with orderNum 2 and then 1 but must be shown in orderNum order, so
        // "Stress of u1" comes first. That name echoes familyUserId, which shows that home asks
        // for u1.
        backend.route("GET /user/home/getHealthCards") { c ->
            listOf(
                mapOf("cardName" to "HRV", "cardType" to "HeartHRV", "orderNum" to 2),
                mapOf("cardName" to "Stress of ${c.str("familyUserId")}", "cardType" to "Stress", "orderNum" to 1)
            )
        }
        // Scope status 1 makes bindDevice read R.string.be_authorized.
        backend.route("GET /huawei-healthKit/getAuthorizeStatusV2") { mapOf("scopeList" to listOf(mapOf("status" to 1))) }
        val home = home()
        val rv = home.findViewById<RecyclerView>(R.id.rvHome)!!
        val bindDevice = home.findViewById<TextView>(R.id.bindDevice)!!
        // Both loads are asynchronous, so the test waits until the card list and the authorization
        // label have both arrived.
        until { rv.adapter?.itemCount == 2 && bindDevice.text == home.getString(R.string.be_authorized) }
        assertEquals("Bob", home.findViewById<TextView>(R.id.name)!!.text.toString())
        assertEquals("Stress of u1", text(rv, 0, R.id.title))
        assertEquals("HRV", text(rv, 1, R.id.title))
        assertEquals("存在健康风险", home.findViewById<TextView>(R.id.statusTitle)!!.text.toString())
        assertEquals("High stress", home.findViewById<TextView>(R.id.statusContent)!!.text.toString())

        home.findViewById<View>(R.id.statusLayout)!!.performClick()
        assertTrue(startedUrl().contains("2026-12-13"))
        clickItem(rv, 0, R.id.cardLayout)
        assertTrue(startedUrl().startsWith("https://h5.example/"))

        // pull-to-refresh runs every loader again
        backend.route("GET /health/report/healthReportCard") { mapOf("healthStatus" to 0) }
        // SwipeRefreshLayout has no public way to fire its listener, so its private mListener is
        // read by reflection and called as a pull would.
        val refresh = home.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)!!
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // healthStatus 0 gives the no-risk title. The wait also requires the spinner to have
        // stopped, which shows that the refresh finished.
        until { home.findViewById<TextView>(R.id.statusTitle)!!.text == "未发现健康风险" && !refresh.isRefreshing }

        // Once authorized, the device label opens DeviceActivity.
        bindDevice.performClick()
        assertEquals(DeviceActivity::class.java.name, nextStarted().component?.className)
    }

    @Test
    fun eachBloodPressureArrowFollowsItsOwnReading() {
        // avgSbp 85 gives systolic the decrease icon while diastolic 70 gives none. In the second
        // reading, diastolic 55 gets the icon and systolic 120 does not, so each arrow depends
        // only on its own value.
        val lowSystolic = BloodPressure(0, avgDbp = 70.0, avgSbp = 85.0)
        assertEquals(listOf(R.drawable.ic_decrease, null), listOf(lowSystolic.systolicIcon, lowSystolic.diastolicIcon))
        val lowDiastolic = BloodPressure(0, avgDbp = 55.0, avgSbp = 120.0)
        assertEquals(listOf(null, R.drawable.ic_decrease), listOf(lowDiastolic.systolicIcon, lowDiastolic.diastolicIcon))
    }

    @Test
    fun aBoundWatchIsShownAndItsConnectionAsksForBluetoothFirst() {
        runBlocking {
            // A watch is bound on the backend before home is built, so home finds it on its first
            // load.
            postRequest("/user/device/match", hashMapOf("uid" to "u1", "mac" to "AA:BB:CC:DD:EE:FF", "product" to "HUAWEI", "sn" to "SN1"))
                .toAwait(ResultBodyParser<Any>(typeOf<Any>().javaType)).await()
        }
        // Status 0 means not authorized; with a watch bound, the label reads R.string.my_device
        // and BleRequestDialogFragment is shown.
        backend.route("GET /huawei-healthKit/getAuthorizeStatusV2") { mapOf("scopeList" to listOf(mapOf("status" to 0))) }
        val home = home()
        val bindDevice = home.findViewById<TextView>(R.id.bindDevice)!!
        until { bindDevice.text == home.getString(R.string.my_device) }
        shown<BleRequestDialogFragment>(home)
    }

    @Test
    fun homeTabShowsTheViewedFamilyMember() {
        // Viewing family member "Mom" puts her name in the header and hides the device row.
        UserMMKV.family = FamilyInfo(null, "f1", "u1", "Mom", null, null, 0)
        val home = home()
        assertEquals("Mom", home.findViewById<TextView>(R.id.name)!!.text.toString())
        assertFalse(home.findViewById<View>(R.id.bindDeviceLayout)!!.isShown)
    }

    @Test
    fun doctorEntryBindsWhenNoneIsBoundAndOpensTheChatWhenOneIs() {
        val home = home()
        val team = home.findViewById<View>(R.id.doctorTeamLayout)!!
        // The doctor row appears only after its load returns, so the test waits for it.
        until { team.isShown }
        assertEquals(home.getString(R.string.not_binded_doctor), home.findViewById<TextView>(R.id.doctorTitle)!!.text.toString())
        team.performClick()
        shown<ChooseBindingMgrTypeDialog>(home)

        // The route answers with a bound doctor and echoes the uid from the last path segment, so
        // the second home built below shows the chat entry.
        backend.route("GET /user/info/get/vip/info/") { c ->
            mapOf("hasBindDoctor" to true, "doctorName" to "Dr. Li", "doctorUid" to "d1", "uid" to c.path.substringAfterLast('/'))
        }
        val bound = home()
        val chat = bound.findViewById<View>(R.id.docChat)!!
        until { chat.isShown }
        chat.performClick()
        // The chat page is addressed to the bound doctor's uid, d1.
        assertTrue(startedUrl().contains("receiverUid=d1"))
    }

    @Test
    fun aiAndServiceTabsLoadTheirPages() {
        val home = home()
        // Page 1 of the pager is the AI tab; false switches without smooth scrolling.
        home.findViewById<ViewPager2>(R.id.homeVp)!!.setCurrentItem(1, false)
        val ai = shown<AIHealthFragment>(home)
        // The AI tab loads exactly Api.H5.AI_HEALTH.
        assertEquals(Api.H5.AI_HEALTH, shadowOf(ai.getWebView()).lastLoadedUrl)
        home.findViewById<ViewPager2>(R.id.homeVp)!!.setCurrentItem(2, false)
        val service = shown<ServiceFragment>(home)
        // The Service tab's URL ends with its own route.
        assertTrue(shadowOf(service.getWebView() as WebView).lastLoadedUrl.endsWith("/#/pagesB/service/index"))
    }

    @Test
    fun mineTabShowsProfileDoctorAreaAndOpensEachEntry() {
        val home = home()
        // Tab 3 is Mine.
        home.findViewById<TabLayout>(R.id.homeTabLayout)!!.let { it.selectTab(it.getTabAt(3)) }
        val mine = shown<MineFragment>(home)
        val view = mine.requireView()
        assertEquals("Bob", view.findViewById<TextView>(R.id.name)!!.text.toString())
        // the header shows the avatar as Home does: with none stored, the default picture
        until { view.findViewById<ImageView>(R.id.avatar)!!.drawable != null }
        // sex 1 shows as R.string.man, followed by " | " and the age.
        assertTrue(view.findViewById<TextView>(R.id.genderAge)!!.text.startsWith(home.getString(R.string.man) + " | "))
        val doctorTitle = view.findViewById<TextView>(R.id.doctorTitle)!!
        until { doctorTitle.text == home.getString(R.string.not_binded_doctor) }
        view.findViewById<View>(R.id.doctorTeamLayout)!!.performClick()
        shown<ChooseBindingMgrTypeDialog>(home).dismiss()

        // area: picked in the dialog, stored on the backend, read back into the row
        val rv = view.findViewById<RecyclerView>(R.id.rvMineFun)!!
        clickItem(rv, 0, R.id.funLayout)
        val area = shown<AreaDialogFragment>(home)
        // Real sleeps interleaved with main-looper idling give the dialog's asynchronous setup
        // time to finish before confirm is pressed.
        Thread.sleep(500)
        until { area.requireDialog().findViewById<TextView>(R.id.confirm) != null }
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        click(area, R.id.confirm)
        until { text(rv, 0, R.id.subtitle) == "广东省深圳市南山区" }

        view.findViewById<View>(R.id.mineLayout)!!.performClick()
        // The profile header opens a page with operateAction 2.
        assertEquals(2, nextStarted().getIntExtra("operateAction", 0))
        view.findViewById<View>(R.id.familyReportLayout)!!.performClick()
        assertTrue(startedUrl().startsWith("https://h5.example/"))
        // Rows 1, 2, 3, 5 and 6 are clicked in turn, and each started intent is collected; row 4
        // is not clicked.
        val opened = listOf(1, 2, 3, 5, 6).map { clickItem(rv, it, R.id.funLayout); nextStarted() }
        assertEquals(
            listOf("DataShareAuthActivity", "FamilyActivity", "PrivacyPermissionActivity", "SettingActivity", "SettingActivity"),
            opened.map { it.component!!.shortClassName.substringAfterLast('.') }
        )
        // opened[3] comes from row 5, the second SettingActivity, which is started with
        // operateAction 1.
        assertEquals(1, opened[3].getIntExtra("operateAction", 0))
    }

    @Test
    fun mineDoctorCardOffersUnbindingTheBoundDoctor() {
        // With a bound doctor and team, the Mine title ends with ": Team Li", and tapping the row
        // offers BindDoctorDialogFragment.
        backend.route("GET /user/info/get/vip/info/") {
            mapOf("hasBindDoctor" to true, "doctorName" to "Dr. Li", "doctorTeamName" to "Team Li", "doctorUid" to "d1")
        }
        val home = home()
        home.findViewById<TabLayout>(R.id.homeTabLayout)!!.let { it.selectTab(it.getTabAt(3)) }
        val view = shown<MineFragment>(home).requireView()
        val doctorTitle = view.findViewById<TextView>(R.id.doctorTitle)!!
        until { doctorTitle.text.endsWith(": Team Li") }
        view.findViewById<View>(R.id.doctorTeamLayout)!!.performClick()
        shown<BindDoctorDialogFragment>(home)
    }

    @Test
    fun familyMemberAddedBySmsCodeIsListedSwitchedToAndUnbound() {
        // Two real accounts are created; me signs in last, so me is the stored user who opens the
        // family screen.
        val member = signIn("13900000001", "Mom")
        val me = signIn("13900000002", "Me")
        val family = Robolectric.buildActivity(FamilyActivity::class.java).setup().get()
        val rv = family.findViewById<RecyclerView>(R.id.rvFamily)!!
        // The new user has no family yet, so the empty layout shows.
        until { family.findViewById<View>(R.id.noFamilyLayout)!!.isShown }

        family.findViewById<View>(R.id.addFamily)!!.performClick()
        val add = shown<FamilyAddFragment>(family).requireView()
        add.findViewById<TextView>(R.id.editPhone)!!.text = member.phone
        add.findViewById<View>(R.id.getAuthCode)!!.performClick()
        // The code is requested asynchronously, so the test waits until the backend holds one for
        // the member's phone.
        until { backend.smsCodeOf(member.phone!!) != null }
        add.findViewById<TextView>(R.id.editAuthCode)!!.text = backend.smsCodeOf(member.phone!!)
        add.findViewById<View>(R.id.commit)!!.performClick()
        // The list has two rows: the section header and the bound member.
        until { rv.adapter?.itemCount == 2 && rv.isShown }
        assertEquals(family.getString(R.string.my_bind_family), text(rv, 0, R.id.familyTitle))
        assertEquals("Mom", text(rv, 1, R.id.name))

        // switching shows the member's data on a restarted home
        clickItem(rv, 1, R.id.familySwitch)
        click(shown<AlertDialogFragment>(family), R.id.confirm)
        // Confirming the switch stores the member as the viewed family and restarts home with
        // FLAG_ACTIVITY_CLEAR_TOP.
        assertEquals(member.uid, UserMMKV.family?.familyUserId)
        val restart = nextStarted()
        assertEquals(HomeActivity::class.java.name, restart.component?.className)
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // unbinding the viewed member falls back to the user's own data, with a success toast
        clickItem(rv, 1, R.id.unbind)
        click(shown<AlertDialogFragment>(family), R.id.confirm)
        until { family.findViewById<View>(R.id.noFamilyLayout)!!.isShown }
        // Unbinding from my own list sends type 1.
        assertEquals(1, backend.posted["/familyRelative/unbind"]!!.single().get("type").asInt)
        assertEquals(null, UserMMKV.family)
        assertEquals(family.getString(R.string.unbind_success), toast())
        // With no family viewed, currentUserUid is the signed-in user again.
        assertEquals(me.uid, UserMMKV.currentUserUid)
    }

    @Test
    fun aUserWhoBoundMeCanBeUnboundFromMyList() {
        val member = signIn("13900000003", "Son")
        val me = signIn("13900000004", "Dad")
        runBlocking {
            postRequest(Api.Person.SEND_AUTH_CODE, hashMapOf("phone" to member.phone)).toAwait(ResultBodyParser<Any>(typeOf<Any>().javaType)).await()
            postRequest("/familyRelative/bind", hashMapOf("code" to backend.smsCodeOf(member.phone!!), "mainUserId" to me.uid, "phone" to member.phone))
                .toAwait(ResultBodyParser<Any>(typeOf<Any>().javaType)).await()
        }
        // The screen is opened as the member.
        UserMMKV.user = member
        val family = Robolectric.buildActivity(FamilyActivity::class.java).setup().get()
        val rv = family.findViewById<RecyclerView>(R.id.rvFamily)!!
        until { rv.adapter?.itemCount == 2 }
        assertEquals(family.getString(R.string.family_bind_me), text(rv, 0, R.id.familyTitle))
        // For such a row, the switch button reads R.string.cancel_bind instead of offering a
        // switch.
        assertEquals(family.getString(R.string.cancel_bind), text(rv, 1, R.id.familySwitch))
        assertEquals("Dad", text(rv, 1, R.id.name))
        clickItem(rv, 1, R.id.familySwitch)
        click(shown<AlertDialogFragment>(family), R.id.confirm)
        until { family.findViewById<View>(R.id.noFamilyLayout)!!.isShown }
        val unbind = backend.posted["/familyRelative/unbind"]!!.single()
        // Unbinding from this side sends type 2, with me as mainUserId.
        assertEquals(2, unbind.get("type").asInt)
        assertEquals(me.uid, unbind.get("mainUserId").asString)
    }
}
