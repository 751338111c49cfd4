/*
 * Checks the paged lists of the evaluation, health-plan and sport-library screens by seeding
 * BackendServer.pagedLists per request path and reading the rows their RecyclerViews show. Each
 * screen is opened through its own start function from a plain host activity, so the intent extras
 * are the ones the app builds. Paging is driven by calling the SmartRefreshLayout load-more
 * listener directly. Rows out of view are read after scrolling and laying out the list at a fixed
 * size. waitUntil from ScreensTest keeps idling the main looper until a server reply has reached
 * the adapter.
 */
package com.zenvolix.shenai.module

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.zenvolix.shenai.App
import com.zenvolix.shenai.R
import com.zenvolix.shenai.databinding.ActivityHealthLibraryBinding
import com.zenvolix.shenai.databinding.ActivityHealthPlanBinding
import com.zenvolix.shenai.databinding.FragmentEvaluationHistoryListBinding
import com.zenvolix.shenai.databinding.FragmentEvaluationListBinding
import com.zenvolix.shenai.databinding.FragmentHealthPlanBinding
import com.zenvolix.shenai.entity.User
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.module.ScreensTest.Companion.waitUntil
import com.zenvolix.shenai.module.evaluation.EvaluationActivity
import com.zenvolix.shenai.module.evaluation.EvaluationHistoryFragment
import com.zenvolix.shenai.module.evaluation.EvaluationListFragment
import com.zenvolix.shenai.module.healthPlan.FilterSportDialogFragment
import com.zenvolix.shenai.module.healthPlan.HealthPlanActivity
import com.zenvolix.shenai.module.healthPlan.HealthPlanFragment
import com.zenvolix.shenai.module.healthPlan.SportLibraryActivity
import com.zenvolix.shenai.network.HttpKit
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The evaluation, health-plan and sport-library lists, started through their start(...), against
 * the backend stand-in: what each list shows, its paging by the last pid, the history and the
 * sport filter.
 */
@RunWith(RobolectricTestRunner::class)
class PlanScreensTest {

    /**
     * The server is shared by all tests in the class, so the seeded lists are cleared before each
     * test.
     */
    companion object {
        private lateinit var backend: BackendServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = BackendServer().start()
            // Every HttpKit request from the screens goes to this server's baseUrl while the class
            // runs.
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
    fun signIn() {
        RuntimeEnvironment.getApplication() as App
        // uid u1 is the key that the history test seeds results under.
        UserMMKV.user = User(uid = "u1", token = "t1", phone = "13800000000")
        // Earlier seeds would otherwise stay on the shared server and change the page counts.
        backend.pagedLists.clear()
    }

    @After
    fun signOut() {
        UserMMKV.user = null
    }

    private fun seed(path: String, count: Int, item: (Int) -> String) {
        // Builds count items numbered from 1, passing each number to item and parsing its JSON
        // text; the list replaces any earlier one for that path, so count 31 gives pids 1 to 31.
        backend.pagedLists[path] = (1..count).map { JsonParser.parseString(item(it)).asJsonObject }.toMutableList()
    }

    /** What a pull-up on the list does: the layout's load-more listener runs. */
    private fun pullUp(layout: SmartRefreshLayout) {
        // getDeclaredField throws if the private field is absent, and the cast throws if no
        // listener was set, so a screen without load-more fails here.
        val field = SmartRefreshLayout::class.java.getDeclaredField("mLoadMoreListener").apply { isAccessible = true }
        (field.get(layout) as OnLoadMoreListener).onLoadMore(layout)
    }

    /** The text of a row further down, scrolled to first (a screen-sized list lays out only the rows in view). */
    private fun textAt(rv: RecyclerView, position: Int, id: Int): String? {
        // scrollToPosition only records the target; the measure and layout that follow bind the
        // rows around it.
        rv.scrollToPosition(position)
        // Exact specs of 1080 by 1920 px give the list a screen-sized viewport, so only nearby
        // rows exist as view holders.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        // Gives null when the row or the id is not found, which then fails the equality check.
        return rv.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(id)?.text?.toString()
    }

    private inline fun <reified A : AppCompatActivity> started(start: (AppCompatActivity) -> Unit): A {
        // A bare AppCompatActivity acts as caller; the shadow records the intent that start sends,
        // and that intent builds and sets up the target.
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        start(caller)
        return Robolectric.buildActivity(A::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    @Test
    fun evaluationListPagesAfterTheLastPid() {
        // With 31 items, the first page is expected to fill 30 rows and one pull-up to bring just
        // the 31st.
        seed("/questionnaire/app/page", 31) { """{"pid":$it,"title":"Q$it","explains":"","coverUrl":"","questionNum":5}""" }
        val activity = started<EvaluationActivity> { EvaluationActivity.start(it) }
        // The list fragment is taken as the first in the manager.
        val binding = (activity.supportFragmentManager.fragments.first() as EvaluationListFragment).binding as FragmentEvaluationListBinding
        waitUntil { binding.evaluationList.adapter?.itemCount == 30 }
        assertEquals("Q1", textAt(binding.evaluationList, 0, R.id.evaluationTitle))
        pullUp(binding.refreshLayout)
        waitUntil { binding.evaluationList.adapter?.itemCount == 31 }
        assertEquals("Q31", textAt(binding.evaluationList, 30, R.id.evaluationTitle))
    }

    @Test
    fun evaluationHistoryShowsTheCurrentMembersResults() {
        // Results are keyed by u1, the user that signIn saves.
        backend.evaluationResults["u1"] = mutableListOf(JsonParser.parseString(
            """{"questionnairePid":3,"questionnaireName":"Sleep test","coverUrl":"","createTime":0}""").asJsonObject)
        val activity = started<EvaluationActivity> { EvaluationActivity.start(it) }
        activity.findViewById<View>(R.id.more)!!.performClick()
        // The history fragment arrives through a transaction, so the test waits until it is last
        // in the manager.
        waitUntil { activity.supportFragmentManager.fragments.last() is EvaluationHistoryFragment }
        val binding = (activity.supportFragmentManager.fragments.last() as EvaluationHistoryFragment).binding as FragmentEvaluationHistoryListBinding
        waitUntil { binding.evaluationList.adapter?.itemCount == 1 }
        assertEquals("Sleep test", textAt(binding.evaluationList, 0, R.id.evaluationTitle))
    }

    @Test
    fun healthPlanTabsListTheirTypeAndPage() {
        seed("/scheme/selectPage", 52) {
            """{"pid":$it,"type":${if (it == 52) 1 else 0},"title":"P$it","subTitle":"","pictureUrl":"","isUse":0,"useNum":0}"""
        }
        val activity = started<HealthPlanActivity> { HealthPlanActivity.start(it, 0) }
        fun plans(position: Int): FragmentHealthPlanBinding {
            // Several HealthPlanFragment instances can sit in the manager, so the one for the tab
            // is picked by type once it is resumed.
            waitUntil { activity.supportFragmentManager.fragments.filterIsInstance<HealthPlanFragment>().any { it.type == position && it.isResumed } }
            val fragment = activity.supportFragmentManager.fragments.filterIsInstance<HealthPlanFragment>().first { it.type == position }
            return fragment.binding as FragmentHealthPlanBinding
        }
        val diet = plans(0)
        waitUntil { diet.healthPlanList.adapter?.itemCount == 50 }
        pullUp(diet.refreshLayout)
        waitUntil { diet.healthPlanList.adapter?.itemCount == 51 }
        assertEquals("P51", textAt(diet.healthPlanList, 50, R.id.planTitle))
        val tabs = (activity.binding as ActivityHealthPlanBinding).healthPlanTabLayout
        // Selecting the second tab brings up the type-1 fragment, whose list loads on its own.
        tabs.selectTab(tabs.getTabAt(1))
        val sport = plans(1)
        waitUntil { sport.healthPlanList.adapter?.itemCount == 1 }
        assertEquals("P52", textAt(sport.healthPlanList, 0, R.id.planTitle))
    }

    @Test
    fun sportLibraryPagesAfterTheLastPidAndFilters() {
        seed("/health/sports/selectPage", 52) {
            """{"pid":$it,"duid":"s$it","sportName":"S$it","picture":"","sportIntensity":"LOW_GRADE","sportTime":${if (it == 52) 45 else 15}}"""
        }
        val activity = started<SportLibraryActivity> { SportLibraryActivity.start(it) }
        val binding = activity.binding as ActivityHealthLibraryBinding
        waitUntil { binding.libraryList.adapter?.itemCount == 50 }
        pullUp(binding.refreshLayout)
        // Pages here hold 50, so one pull-up shows all 52.
        waitUntil { binding.libraryList.adapter?.itemCount == 52 }
        assertEquals("S52", textAt(binding.libraryList, 51, R.id.libraryItemTitle))
        activity.findViewById<View>(R.id.more)!!.performClick()
        // Idling runs the dialog's transaction, so the filter is the last fragment.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val filter = activity.supportFragmentManager.fragments.last() as FilterSportDialogFragment
        // Checking the chip alone reloads the list; nothing is confirmed.
        filter.binding.durationGroup.check(R.id.chip_e)
        waitUntil { binding.libraryList.adapter?.itemCount == 1 }
        assertEquals("S52", textAt(binding.libraryList, 0, R.id.libraryItemTitle))
    }
}
