/*
 * Checks that each static entry of WebViewActivity starts an intent which, once an activity is
 * built from it, holds a single web fragment of the expected class. That fragment must load the
 * exact expected URL and carry a JavaScript interface named "basic". opened runs an entry against
 * a throwaway caller activity and returns the intent it started, which each case then feeds to a
 * fresh WebViewActivity. The feedback entry and the service tab are checked apart from the list.
 * The second test follows links from three web views and checks that the bridge is dropped for
 * another site and back on the home page.
 */
package com.zenvolix.shenai.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import androidx.appcompat.app.AppCompatActivity
import com.zenvolix.shenai.App
import com.zenvolix.shenai.entity.HealthPlan
import com.zenvolix.shenai.entity.User
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.module.home.AIHealthFragment
import com.zenvolix.shenai.module.home.ServiceFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale

/**
 * Each H5 page entry: the URL the web view then loads, in which fragment, with the "basic" bridge.
 * The pages themselves are outside and are not fetched.
 */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest {

    /**
     * Base of most expected URLs: entries add a route after the "#/", so the expected URL for
     * showHr is this plus "pagesB/heart/index".
     */
    private val h5 = "https://h5.example/#/"

    /**
     * Runs an entry against a freshly set-up caller and returns the intent that caller started;
     * Robolectric records started activities instead of launching them, so the intent can be
     * replayed into a WebViewActivity below.
     */
    private fun opened(open: (Context) -> Unit): Intent {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        open(caller)
        return shadowOf(caller).nextStartedActivity
    }

    @Test
    fun eachEntryLoadsItsPageInItsWebView() {
        // The cast fails unless the test application is App, so every case runs under the app's
        // own application class.
        RuntimeEnvironment.getApplication() as App
        // The uid, token, nick name and phone set here reappear in expected values, e.g. uid=u1
        // for the health auth page and openid=u1&contact=13800000000 in the feedback form.
        UserMMKV.user = User(uid = "u1", token = "t1", nickName = "Li", phone = "13800000000")
        // The protocol pages take the default locale's language, so their expected URLs are built
        // from it rather than fixed.
        val lang = Locale.getDefault().language
        // Only some plan fields surface: its URL is expected percent-encoded as the url parameter
        // (https%3A%2F%2Fplan.example%2Fa), "p1" as duid and 0 as type.
        val plan = HealthPlan(1, "", "p1", 0, "Plan", "", "https://plan.example/a", "", "", 1, 0, 0)
        val tran = WebTranViewFragment::class.java
        val web = WebViewFragment::class.java
        // Each case pairs an entry, the exact URL the web view must load and the fragment class
        // expected to show it; the URL doubles as the assertion message, so a failure names its
        // case.
        val pages = listOf<Triple<(Context) -> Unit, String, Class<*>>>(
            Triple({ WebViewActivity.showHr(it) }, "${h5}pagesB/heart/index", web),
            Triple({ WebViewActivity.showHr(it, "2024-05-01") }, "${h5}pagesB/heart/index?date=2024-05-01", web),
            Triple({ WebViewActivity.showSleep(it) }, "${h5}pagesB/sleep/index", web),
            Triple({ WebViewActivity.showBP(it, "2024-05-01") }, "${h5}pagesA/bloodPressure/index?date=2024-05-01", tran),
            Triple({ WebViewActivity.showSpo2h(it) }, "${h5}pagesB/spo2/index", web),
            Triple({ WebViewActivity.showTemperature(it) }, "${h5}pagesA/temperature/index", tran),
            Triple({ WebViewActivity.showStress(it) }, "${h5}pagesB/pressure/index", web),
            Triple({ WebViewActivity.showECG(it, "2024-05-01") }, "${h5}pagesA/heartHealth/ecgDetail/public", web),
            Triple({ WebViewActivity.showPPG(it) }, "${h5}pagesB/heartRate/index", web),
            Triple({ WebViewActivity.showBs(it) }, "${h5}pagesA/bloodSugar/index", tran),
            Triple({ WebViewActivity.showStep(it) }, "${h5}pagesA/step/index", web),
            Triple({ WebViewActivity.showHealthImage(it, "2024-05-01", 1) }, "${h5}pagesB/healthPortrait/healthPortrait?date=2024-05-01&sex=1", web),
            Triple({ WebViewActivity.showUserProtocol(it) }, "${h5}pages/privacyAgreement/privacyAgreement?type=1&duid=243ba6a1fdcd447cb1ffe8731761dc87:1&lang=$lang", web),
            Triple({ WebViewActivity.showPrivacy(it) }, "${h5}pages/privacyAgreement/privacyAgreement?type=2&duid=243ba6a1fdcd447cb1ffe8731761dc87:1&lang=$lang", web),
            Triple({ WebViewActivity.showDataSyncProtocol(it) }, "${h5}pages/privacyAgreement/privacyAgreement?type=2&duid=401c6261288d4d56ab8114e20d7f2a95%3A1&lang=ZH", web),
            Triple({ WebViewActivity.showFamilyHealth(it) }, "${h5}pages/familyHealthReport/familyHealthReport", tran),
            Triple({ WebViewActivity.showEvaluationDetail(it, 7) }, "${h5}pages/questionnaire/questionnaire?pid=7", web),
            Triple({ WebViewActivity.showEvaluationResult(it, 7, "PHQ") }, "${h5}pages/questionnaireResult/questionnaireResult?questionnairePid=7&title=PHQ", web),
            Triple({ WebViewActivity.showSportDetail(it, "d1") }, "${h5}pages/sportDetail/sportDetail?duid=d1", web),
            Triple({ WebViewActivity.showPlanDetail(it, plan) }, "${h5}pages/planDetail/index?url=https%3A%2F%2Fplan.example%2Fa&duid=p1&type=0", web),
            Triple({ WebViewActivity.showHuaweiHealthSport(it) }, "${h5}pages/healthAuth/index?uid=u1", web),
            Triple({ WebViewActivity.showTongueReport(it, "s1") }, "${h5}pagesB/report/AI/detail?sessionId=s1", web),
            Triple({ WebViewActivity.showReportUpload(it, "img.png") }, "${h5}pagesB/report/inspection/detail?imgUrl=img.png", web),
            Triple({ WebViewActivity.showHA580Guide(it) }, "https://guide.example/#/pages/helpCenter/guide", web),
            Triple({ WebViewActivity.showWeiTaiDataShare(it, type = 1) }, "${h5}pages/dataAuthorization/weitai?uid=u1&status=1", web),
            Triple({ WebViewActivity.showDocChat(it, "u1", "d9", "t1") }, "https://chat.example/#/pages/message/chat?sendUid=u1&receiverUid=d9&token=t1", web)
        )
        for ((open, url, fragmentClass) in pages) {
            // The activity is built from the entry's intent alone, so the URL and fragment class
            // come only from what the entry put in it.
            val activity = Robolectric.buildActivity(WebViewActivity::class.java, opened(open)).setup().get()
            // single() fails if the activity holds no fragment or more than one.
            val page = activity.supportFragmentManager.fragments.single() as AbsWebViewFragment<*>
            assertEquals(url, fragmentClass, page.javaClass)
            // lastLoadedUrl is the URL last passed to loadUrl, so query strings and their encoding
            // must match character for character.
            assertEquals(url, shadowOf(page.getWebView()).lastLoadedUrl)
            assertNotNull(url, shadowOf(page.getWebView()).getJavascriptInterface("basic"))
        }

        // the feedback page is posted to with the user's profile as form data
        val feedback = opened { WebViewActivity.showTuXiaoCao(it) }
        // The feedback entry is checked only through its intent: arg1 carries the page and arg4
        // the form body built from the user set above.
        assertEquals("https://support.qq.com/product/707425?d-wx-push=1", feedback.getStringExtra("arg1"))
        assertEquals(
            "nickname=Li&avatar=https://cdn.example/logo/app_216.png&openid=u1&contact=13800000000&userName=Li",
            feedback.getStringExtra("arg4")
        )

        // the service tab
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The service tab is added to a plain activity rather than opened through an entry;
        // commitNow makes its view and web view exist before the next lines read them.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ServiceFragment::class.java, null).commitNow()
        val service = host.supportFragmentManager.fragments.single() as ServiceFragment
        assertEquals("https://m-app.vendor.example/#/pagesB/service/index", shadowOf(service.getWebView()).lastLoadedUrl)
        assertNotNull(shadowOf(service.getWebView()).getJavascriptInterface("basic"))
        // UserMMKV holds the user outside this test, so it is cleared for whatever runs next.
        UserMMKV.user = null
    }

    @Test
    fun aLinkToAnotherSiteOpensWithoutTheBridgeAndALinkHomeHasItAgain() {
        RuntimeEnvironment.getApplication() as App
        val page = Robolectric.buildActivity(WebViewActivity::class.java, opened { WebViewActivity.showHr(it) }).setup().get()
        // Each home tab is hosted alone in its own plain activity, so each yields exactly one web
        // fragment.
        val tabs = listOf(ServiceFragment::class.java, AIHealthFragment::class.java).map { tab ->
            val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
            host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab, null).commitNow()
            host.supportFragmentManager.fragments.single() as AbsWebViewFragment<*>
        }
        // The same link checks run on the heart-rate page and on both tabs.
        for (web in (listOf(page.supportFragmentManager.fragments.single() as AbsWebViewFragment<*>) + tabs).map { it.getWebView() }) {
            // Hands the client a main-frame GET with a gesture, as a tapped link would be; a false
            // result means the client lets the web view load the link itself.
            fun follow(url: String) = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
                override fun getUrl() = Uri.parse(url)
                override fun isForMainFrame() = true
                override fun isRedirect() = false
                override fun hasGesture() = true
                override fun getMethod() = "GET"
                override fun getRequestHeaders() = emptyMap<String, String>()
            })
            // The page's first loaded URL counts as home; only its part before '#' is reused
            // below.
            val home = shadowOf(web).lastLoadedUrl
            // A link to another host is not intercepted, but the bridge must be gone afterwards.
            assertFalse(follow("https://elsewhere.example/page"))
            assertNull(home, shadowOf(web).getJavascriptInterface("basic"))
            // The same page with another route after '#' counts as home again, and the bridge is
            // back.
            assertFalse(follow(home.substringBefore('#') + "#/next"))
            assertNotNull(home, shadowOf(web).getJavascriptInterface("basic"))
        }
    }
}
