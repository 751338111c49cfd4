/*
 * Hosts one web page inside a single fragment. The companion helpers build a page URL with an
 * optional title, app-bar flag and extra string, and show() puts them into the intent as arg1 to
 * arg4. initialization() reads them back lazily and hands the same four keys to the fragment it
 * adds. The URL prefix alone decides which of the two fragment classes is used. The key names must
 * match across show(), the lazy fields and the fragment bundle, since nothing else links them.
 */
package com.zenvolix.shenai.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import androidx.core.os.bundleOf
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonActivity
import com.zenvolix.shenai.databinding.ActivityContainerBinding
import com.zenvolix.shenai.entity.HealthPlan
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.network.HttpKit
import com.zenvolix.shenai.tools.LogKit

class WebViewActivity : CommonActivity<ActivityContainerBinding>() {
    /**
     * Each extra is read lazily, so the intent is first consulted inside initialization(). A
     * missing string extra yields null here, and that null is passed on into the fragment bundle.
     */
    private val firstUrl by lazy { intent.getStringExtra("arg1") }
    private val firstTitle by lazy { intent.getStringExtra("arg2") }
    /**
     * Read as an Int with default 0, so an intent without arg3 gives 0 rather than null.
     */
    private val shouldShowAppBar by lazy { intent?.getIntExtra("arg3", 0) }
    private val extraContent by lazy { intent.getStringExtra("arg4") }


    /**
     * Inflates the shared container layout whose fcView receives the page fragment.
     */
    override fun getViewBinding() = ActivityContainerBinding.inflate(LayoutInflater.from(this))

    override fun initialization() {
        // Only URLs starting with one of four fixed prefixes get WebTranViewFragment; every other
        // URL, including a null one, gets WebViewFragment. The test is startsWith, so a query
        // string does not change the choice: showBP with a date builds
        // .../bloodPressure/index?date=..., which still matches and opens WebTranViewFragment.
        val fc = if (null != firstUrl && (firstUrl!!.startsWith("https://h5.example/#/pagesA/temperature/index")
                    || firstUrl!!.startsWith("https://h5.example/#/pagesA/bloodPressure/index")
                    || firstUrl!!.startsWith("https://h5.example/#/pagesA/bloodSugar/index")
                    || firstUrl!!.startsWith("https://h5.example/#/pages/familyHealthReport/familyHealthReport") )
        ) {
            if (firstUrl!!.startsWith("https://h5.example/#/pagesA/temperature/index")
                || firstUrl!!.startsWith("https://h5.example/#/pagesA/bloodPressure/index")
                || firstUrl!!.startsWith("https://h5.example/#/pagesA/bloodSugar/index")
                || firstUrl!!.startsWith("https://h5.example/#/pages/familyHealthReport/familyHealthReport")
                ) WebTranViewFragment::class.java else WebViewFragment::class.java
        } else {
            WebViewFragment::class.java
        }
        // The fragment manager instantiates the chosen class with this bundle as its arguments,
        // reusing the keys arg1 to arg4 so the fragment reads the same names. commit() schedules
        // the add rather than running it immediately.
        supportFragmentManager.beginTransaction().add(
            binding.fcView.id, fc,
            bundleOf(
                "arg1" to firstUrl,
                "arg2" to firstTitle,
                "arg3" to shouldShowAppBar,
                "arg4" to extraContent,
            )
        ).commit()
    }


    companion object {
        /**
         * Every helper below goes through here. title defaults to an empty string rather than
         * null, and shouldShowAppBar defaults to 0; both are stored unchanged as extras.
         */
        fun show(
            context: Context,
            url: String,
            title: String? = "",
            shouldShowAppBar: Int = 0,
            extraContent: String? = null
        ) {
            context.startActivity(Intent(context, WebViewActivity::class.java).apply {
                putExtra("arg1", url)
                putExtra("arg2", title)
                putExtra("arg3", shouldShowAppBar)
                putExtra("arg4", extraContent)
            })
        }

        /**
         * The date helpers share one rule: an empty date opens the bare page, and any other value
         * is appended as ?date= without encoding.
         */
        fun showHr(context: Context, date: String = "") {
            show(
                context,
                if (date.isEmpty()) "https://h5.example/#/pagesB/heart/index"
                else "https://h5.example/#/pagesB/heart/index?date=${date}",
                com.zenvolix.shenai.tools.forString(R.string.heart_health)
            )
        }

        fun showSleep(context: Context, date: String = "") {
            show(
                context,
                if (date.isEmpty()) "https://h5.example/#/pagesB/sleep/index"
                else "https://h5.example/#/pagesB/sleep/index?date=${date}",
                com.zenvolix.shenai.tools.forString(R.string.sleep_health)
            )
        }

        /**
         * Like the temperature and blood sugar pages, this URL matches the prefix test in
         * initialization() with or without a date, so it opens in WebTranViewFragment.
         */
        fun showBP(context: Context, date: String = "") {
            show(
                context,
                if (date.isEmpty()) "https://h5.example/#/pagesA/bloodPressure/index"
                else "https://h5.example/#/pagesA/bloodPressure/index?date=${date}",
                com.zenvolix.shenai.tools.forString(R.string.blood_pressure)
            )
        }

        fun showSpo2h(context: Context, date: String = "") {
            show(
                context,
                if (date.isEmpty()) "https://h5.example/#/pagesB/spo2/index"
                else "https://h5.example/#/pagesB/spo2/index?date=${date}",
                com.zenvolix.shenai.tools.forString(R.string.spo2h)
            )
        }

        fun showTemperature(context: Context, date: String = "") {
            show(
                context,
                if (date.isEmpty()) "https://h5.example/#/pagesA/temperature/index"
                else "https://h5.example/#/pagesA/temperature/index?date=${date}",
                com.zenvolix.shenai.tools.forString(R.string.temperature)
            )
        }

        fun showStress(context: Context, date: String = "") {
            show(
                context,
                if (date.isEmpty()) "https://h5.example/#/pagesB/pressure/index"
                else "https://h5.example/#/pagesB/pressure/index?date=${date}",
                com.zenvolix.shenai.tools.forString(R.string.stress)
            )
        }

        /**
         * Opens the same fixed page on every call.
         */
        fun showECG(context: Context, date: String = "") {
            show(
                context,
                "https://h5.example/#/pagesA/heartHealth/ecgDetail/public",
                com.zenvolix.shenai.tools.forString(R.string.ecg_chart)
            )
        }

        fun showPPG(context: Context, date: String = "") {
            show(
                context,
                if (date.isEmpty()) "https://h5.example/#/pagesB/heartRate/index"
                else "https://h5.example/#/pagesB/heartRate/index?date=${date}",
                com.zenvolix.shenai.tools.forString(R.string.ppg_check)
            )
        }

        fun showBs(context: Context, date: String = "") {
            show(
                context,
                if (date.isEmpty()) "https://h5.example/#/pagesA/bloodSugar/index"
                else "https://h5.example/#/pagesA/bloodSugar/index?date=${date}",
                com.zenvolix.shenai.tools.forString(R.string.blood_sugar)
            )
        }

        fun showStep(context: Context, date: String = "") {
            show(
                context,
                if (date.isEmpty()) "https://h5.example/#/pagesA/step/index"
                else "https://h5.example/#/pagesA/step/index?date=${date}",
                com.zenvolix.shenai.tools.forString(R.string.step_count)
            )
        }

        /**
         * There is no empty check here; date and sex always go into the query, so an empty date
         * gives date= with no value.
         */
        fun showHealthImage(context: Context, date: String, sex: Int) {
            show(
                context,
                "https://h5.example/#/pagesB/healthPortrait/healthPortrait?date=${date}&sex=${sex}",
                com.zenvolix.shenai.tools.forString(R.string.health_image)
            )
        }

        /**
         * Its URL differs from showPrivacy's only by type=1 versus type=2. The language is read
         * from HttpKit at each call, so the page follows the current setting.
         */
        fun showUserProtocol(context: Context) {
            show(
                context,
                "https://h5.example/#/pages/privacyAgreement/privacyAgreement?type=1&duid=243ba6a1fdcd447cb1ffe8731761dc87:1&lang=${HttpKit.getCurrentLanguage()}",
                com.zenvolix.shenai.tools.forString(R.string.user_protocol)
            )
        }

        fun showPrivacy(context: Context) {
            show(
                context,
                "https://h5.example/#/pages/privacyAgreement/privacyAgreement?type=2&duid=243ba6a1fdcd447cb1ffe8731761dc87:1&lang=${HttpKit.getCurrentLanguage()}",
                com.zenvolix.shenai.tools.forString(R.string.privacy_agreement)
            )
        }

        /**
         * Unlike the two agreement helpers above, the language here is fixed in the URL instead of
         * taken from HttpKit.
         */
        fun showDataSyncProtocol(context: Context) {
            show(
                context,
                "https://h5.example/#/pages/privacyAgreement/privacyAgreement?type=2&duid=401c6261288d4d56ab8114e20d7f2a95%3A1&lang=ZH",
                com.zenvolix.shenai.tools.forString(R.string.data_sync_service_privacy2)
            )
        }

        /**
         * This URL is one of the four prefixes that route to WebTranViewFragment.
         */
        fun showFamilyHealth(context: Context) {
            show(
                context,
                "https://h5.example/#/pages/familyHealthReport/familyHealthReport",
                com.zenvolix.shenai.tools.forString(R.string.family_report)
            )
        }

        fun showTuXiaoCao(context: Context) {
            // Nothing opens when no user is stored.
            val user = UserMMKV.user ?: return
            val link = "https://support.qq.com/product/707425?d-wx-push=1"
            val uid = user.uid
            // name and useName both come from nickName but fall back to different placeholders.
            // avatar falls back to a fixed logo URL and phone to a placeholder, so every value in
            // the parameter string is non-empty.
            val name =
                if (user.nickName.isNullOrEmpty()) "佚名" else user.nickName!!
            val avatar =
                if (user.avatar.isNullOrEmpty()) "https://cdn.example/logo/app_216.png" else user.avatar!!
            val contantway = if (user.phone.isNullOrEmpty()) "NoContent" else user.phone!!
            val useName = if (user.nickName.isNullOrEmpty()) "NoName" else user.nickName!!

            // The parameter string is not appended to link; it travels separately as extraContent
            // (arg4) for the fragment to use. Values are inserted without encoding.
            val para =
                "nickname=$name&avatar=$avatar&openid=$uid&contact=$contantway&userName=$useName"
            LogKit.d("WebViewActivity", "link:${link}, params:$para")
            show(
                context, link,
                com.zenvolix.shenai.tools.forString(R.string.help_and_service), 0, para
            )
        }

        /**
         * 量表详情，获取详情
         */
        fun showEvaluationDetail(context: Context, pid: Long) {
            // No title is given, so the page opens with the empty default title.
            show(
                context,
                "https://h5.example/#/pages/questionnaire/questionnaire?pid=${pid}"
            )
        }

        /**
         * 量表结果
         */
        fun showEvaluationResult(context: Context, pid: Long, title: String) {
            // title goes only into the query string, not into arg2, so the activity title is the
            // empty default.
            show(
                context,
                "https://h5.example/#/pages/questionnaireResult/questionnaireResult?questionnairePid=$pid&title=$title"
            )
        }

        /**
         * 运动详情
         */
        fun showSportDetail(context: Context, duid: String) {
            show(
                context,
                "https://h5.example/#/pages/sportDetail/sportDetail?duid=${duid}",
                com.zenvolix.shenai.tools.forString(R.string.sport_detail)
            )
        }

        fun showPlanDetail(context: Context, plan: HealthPlan) {
            // Returns without opening anything when either schemeUrl or duid is empty. type and
            // the plan's title are used as given.
            if(plan.schemeUrl.isEmpty()||plan.duid.isEmpty())return
            // schemeUrl is nested inside this URL's query, so it is percent-encoded to keep its
            // own parameters inside the url value.
            show(context, "https://h5.example/#/pages/planDetail/index?url=${Uri.encode(plan.schemeUrl)}&duid=${plan.duid}&type=${plan.type}",
                plan.title)
        }

        /**
         * 华为的运动
         */
        fun showHuaweiHealthSport(context: Context, uid: String? = UserMMKV.user?.uid) {
            // The uid default is evaluated at each call; with no stored user it is null, and the
            // query reads uid=null. No title is passed, so arg2 is empty, and the app-bar flag is
            // set to 1.
            show(
                context,
                "https://h5.example/#/pages/healthAuth/index?uid=${uid}",
                shouldShowAppBar = 1
            )
        }

        /**
         * 舌诊报告
         */
        fun showTongueReport(context: Context, sessionId: String) {
            // sessionId is inserted into the query as given; the title comes from a string
            // resource.
            show(
                context,
                "https://h5.example/#/pagesB/report/AI/detail?sessionId=${sessionId}",
                com.zenvolix.shenai.tools.forString(R.string.phy_analyze_report)
            )
        }

        /**
         * 报告上传
         */
        fun showReportUpload(context: Context, imgUrl: String) {
            show(
                context,
                "https://h5.example/#/pagesB/report/inspection/detail?imgUrl=${imgUrl}",
                com.zenvolix.shenai.tools.forString(R.string.ai_report_rec)
            )
        }

        /**
         * Uses a different host from the other pages, and it matches none of the prefixes, so it
         * opens in WebViewFragment.
         */
        fun showHA580Guide(context: Context) {
            show(
                context,
                "https://guide.example/#/pages/helpCenter/guide",
                com.zenvolix.shenai.tools.forString(R.string.use_guide)
            )
        }

        //渭泰数据共享页面，此处应该为 uid
        fun showWeiTaiDataShare(
            context: Context,
            uid: String? = UserMMKV.user?.uid,
            type: Int = 0
        ) {
            // status carries type directly. As in showHuaweiHealthSport, the uid default is read
            // at call time, no title is set and the app-bar flag is 1.
            show(
                context,
                "https://h5.example/#/pages/dataAuthorization/weitai?uid=${uid}&status=${type}",
                shouldShowAppBar = 1
            )
        }

        //医生消息通信使用
        fun showDocChat(
            context: Context,
            uid: String,
            doctorUid: String,
            token: String,
            type: Int = 0
        ) {
            // uid, doctorUid and token are all carried in the query string. This page sets both an
            // explicit title and the app-bar flag 1.
            show(
                context,
                "https://chat.example/#/pages/message/chat?sendUid=${uid}&receiverUid=${doctorUid}&token=${token}",
                title = com.zenvolix.shenai.tools.forString(R.string.doc_chat),
                shouldShowAppBar = 1
            )
        }
    }
}
