/*
 * Runs TongueReportActivity against a BackendServer started once per class, signing in with a
 * fixed phone before each test and reusing SettingScreensTest's helpers. A session's questions are
 * shown in TongueQuestionFragment; commit pushes TongueQuestionCommitFragment, which posts the
 * checked answers. On success the activity opens the H5 report and finishes; on a refusal an alert
 * is shown, and confirming it returns to the questions.
 */
package com.zenvolix.shenai.tongue

import android.os.Parcel
import androidx.appcompat.app.AppCompatActivity
import backend.BackendServer
import com.zenvolix.shenai.App
import com.zenvolix.shenai.R
import com.zenvolix.shenai.dialog.AlertDialogFragment
import com.zenvolix.shenai.entity.TongueQuestion
import com.zenvolix.shenai.entity.TongueSession
import com.zenvolix.shenai.module.ScreensTest.Companion.text
import com.zenvolix.shenai.module.ScreensTest.Companion.waitUntil
import com.zenvolix.shenai.module.SettingScreensTest.Companion.click
import com.zenvolix.shenai.module.SettingScreensTest.Companion.idle
import com.zenvolix.shenai.module.SettingScreensTest.Companion.shown
import com.zenvolix.shenai.module.SettingScreensTest.Companion.signIn
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.network.HttpKit
import com.zenvolix.shenai.webview.WebViewActivity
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

/**
 * The tongue diagnosis flow: TongueReportActivity.start(...) (nothing in the app starts it) shows the
 * session's inquiry questions, commits the checked ones and opens the H5 report.
 */
@RunWith(RobolectricTestRunner::class)
class TongueFlowTest {

    companion object {
        /**
         * Shared by both tests; set in startBackend.
         */
        private lateinit var backend: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = BackendServer().start()
            // Requests from the activity reach this server through BASE_URL_SETTING.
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
    fun signInOnTheBackend() {
        // The cast makes the test stop at once if Robolectric's application is not App.
        RuntimeEnvironment.getApplication() as App
        // A fixed phone is enough here, because the server keys reports by session id, not by
        // user.
        signIn(backend, "13900001111")
    }

    @After
    fun signOut() {
        // Clears the user that signIn stored, so later test classes start signed out.
        UserMMKV.user = null
    }

    /**
     * Lets the static starter build the Intent, then builds the activity from it, so the session
     * arrives the way callers pass it.
     */
    private fun start(session: TongueSession): TongueReportActivity {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        TongueReportActivity.start(caller, session)
        return Robolectric.buildActivity(TongueReportActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    /**
     * Two questions whose answer values are q1 and q2; the session id decides whether the server
     * accepts the commit.
     */
    private fun session(id: String) = TongueSession(id, listOf(TongueQuestion("Dry mouth", "q1"), TongueQuestion("Cold hands", "q2")))

    @Test
    fun checkedAnswersAreCommittedAndTheReportOpens() {
        val activity = start(session("s1"))
        val rv = activity.shown<TongueQuestionFragment>().binding.rvQuestion
        // Row 1 holds the second question.
        assertEquals("Cold hands", text(rv, 1, R.id.tongueQ))
        // Clicking a row checks that question; only checked answers are committed.
        click(rv, 1, R.id.tongueQ)
        activity.shown<TongueQuestionFragment>().binding.commit.performClick()
        // Runs the transaction that pushes the commit fragment.
        idle()
        // the answers travel to the commit screen as parcelables and survive being parcelled
        Parcel.obtain().apply { writeBundle(activity.shown<TongueQuestionCommitFragment>().requireArguments()); recycle() }

        // The activity finishes once the commit has been accepted.
        waitUntil { activity.isFinishing }
        // The server keeps each committed report under its session id.
        val answers = backend.tongueReports["s1"]!!.getAsJsonArray("answers")
        // Only the clicked question, q2, was sent.
        assertEquals(listOf("q2"), answers.map { it.asJsonObject.get("value").asString })
        val report = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, report.component?.className)
        // The report page URL carries the session id.
        assertEquals("https://h5.example/#/pagesB/report/AI/detail?sessionId=s1", report.getStringExtra("arg1"))
    }

    @Test
    fun aRefusedCommitBacksOutToTheQuestionsAndBackThenAsksToQuit() {
        // An empty session id makes the server refuse the commit.
        val activity = start(session(""))
        activity.shown<TongueQuestionFragment>().binding.commit.performClick()
        waitUntil { activity.supportFragmentManager.fragments.any { it is AlertDialogFragment } }
        val refused = activity.shown<AlertDialogFragment>()
        // The server's refusal message is shown as the alert's text.
        assertEquals("session_id is required", refused.binding.content.text.toString())
        refused.binding.confirm.performClick()
        idle()
        // Confirming pops both the commit fragment and the alert, leaving the questions.
        assertTrue(activity.supportFragmentManager.fragments.none { it is TongueQuestionCommitFragment || it is AlertDialogFragment })

        // Back on the questions page asks before quitting rather than finishing.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        val quit = activity.shown<AlertDialogFragment>()
        assertEquals(activity.getString(R.string.confirm_quit_glossoscopy), quit.binding.content.text.toString())
        assertFalse(activity.isFinishing)
        quit.binding.confirm.performClick()
        // Confirming finishes the activity at once; no looper idle is needed.
        assertTrue(activity.isFinishing)
    }
}
