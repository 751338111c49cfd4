/*
 * Shows a two-row list of data-sharing sources with each one's authorization status, and opens a
 * web page for the row that is tapped. The adapter is bound directly to mineFunList. onResume asks
 * two endpoints about the current user, writes each answer into a row's subtitle, and then
 * refreshes that row. Both the bind step and the click handler compare that subtitle with the
 * localized authorized string, so the colors and the page mode follow whatever onResume last
 * wrote.
 */
package com.zenvolix.shenai.module.home

import android.content.Context
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonActivity
import com.zenvolix.shenai.databinding.ActivityDataShareAuthBinding
import com.zenvolix.shenai.databinding.ItemRvDataAuthStatusBinding
import com.zenvolix.shenai.entity.HealthKitAuthStatus
import com.zenvolix.shenai.entity.MineFun
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.network.execute
import com.zenvolix.shenai.network.getRequest
import com.zenvolix.shenai.tools.forColor
import com.zenvolix.shenai.tools.forString
import com.zenvolix.shenai.webview.WebViewActivity
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.setup
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import rxhttp.toAwait
import rxhttp.tryAwait
import rxhttp.wrapper.param.BaseRxHttp

class DataShareAuthActivity : CommonActivity<ActivityDataShareAuthBinding>() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, DataShareAuthActivity::class.java))
        }
    }

    /**
     * Position matters here: onResume and the click handler treat index 0 as the health-sport
     * source and index 1 as the other source, so reordering these entries would show each status
     * on the wrong row.
     */
    private val mineFunList = mutableListOf<MineFun>().apply {
        add(MineFun(R.mipmap.ic_hw_sport_health, R.string.hw_health_sport))
        add(MineFun(R.mipmap.ic_wei_tai, R.string.wei_tai_dy))
    }

    override fun getViewBinding(): ActivityDataShareAuthBinding {
        return ActivityDataShareAuthBinding.inflate(layoutInflater)
    }

    override fun initialization() {
        setAppBarTitle(R.string.title_data_share_form)

        binding.rvDataShare.setup {
            addType<MineFun>(R.layout.item_rv_data_auth_status)
            onBind {
                val bind = getBindingOrNull<ItemRvDataAuthStatusBinding>() ?: return@onBind
                val model = getModel<MineFun>()
                bind.icon.setImageResource(model.icon)
                bind.title.setText(model.title)
                bind.status.text = model.subtitle
                // Any subtitle other than the authorized string gets the text_4 color.
                if (model.subtitle == forString(R.string.be_authorized)) {
                    bind.status.setTextColor(forColor(R.color.label_normal))
                } else {
                    bind.status.setTextColor(forColor(R.color.text_4))
                }
            }
        }.models = mineFunList
    }

    override fun bindEvent() {
        binding.appBar.appBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.rvDataShare.bindingAdapter.onClick(R.id.authItemLayout) {
            // The click work runs through execute, which shows a loading dialog on start and
            // dismisses it in onFinally.
            lifecycleScope.execute({ _ ->
                val params = hashMapOf(
                    "uid" to UserMMKV.user?.uid
                )
                // Row 0 always opens the health-sport page. Any other row passes type 1 when its
                // subtitle currently reads authorized, and type 0 otherwise, so a row showing
                // unauthorized opens with type 0.
                if (modelPosition == 0) {
                    WebViewActivity.showHuaweiHealthSport(this@DataShareAuthActivity)
                } else {
                    val model = getModel<MineFun>()
                    val state =
                        model.subtitle == forString(R.string.be_authorized)
                    WebViewActivity.showWeiTaiDataShare(
                        this@DataShareAuthActivity,
                        type = if (state) 1 else 0
                    )
                }
            }, onError = null, onStart = {
                showProgressDialog(R.string.loading)
            }, onFinally = {
                dismissProgressDialog()
            })
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    override fun onResume() {
        super.onResume()
        // Statuses are fetched again on every resume, including when the user comes back from one
        // of the web pages opened above.
        lifecycleScope.execute({ _ ->
            UserMMKV.user?.let { user ->
                val uid = user.uid ?: return@execute
                val healthKitAuthStatusV2 =
                    getRequest("/huawei-healthKit/getAuthorizeStatusV2", hashMapOf("uid" to uid))
                        .toAwait(BaseRxHttp.wrapResultBodyDataParser<HealthKitAuthStatus>(typeOf<HealthKitAuthStatus>().javaType))
                // tryAwait returns null when the request fails.
                var healthKitAuthStatus = healthKitAuthStatusV2.tryAwait()
                // The source counts as authorized only when a scope list is present and every
                // entry in it has status 1. For example, statuses [1, 0] or a null response give
                // unauthorized. An empty list passes the all check and gives authorized.
                val isAuth = healthKitAuthStatus?.scopeList?.all { it.status == 1 } == true
                mineFunList[0].subtitle = if (isAuth) {
                    forString(R.string.be_authorized)
                } else {
                    forString(R.string.unauthorized)
                }
                // Only row 0's model changed, so only that row is redrawn.
                binding.rvDataShare.bindingAdapter.notifyItemChanged(0)

                val aiDEXGlucoseSyncStatus =
                    getRequest("/aidex/glucose/sync/hasUserAuthorized", hashMapOf("uid" to uid))
                        .toAwait(BaseRxHttp.wrapResultBodyDataParser<Boolean>(typeOf<Boolean>().javaType))
                val aiDEXGlucoseSyncStatusResp = aiDEXGlucoseSyncStatus.tryAwait()
                // Only an explicit true counts as authorized; false, or null from a failed
                // request, shows unauthorized.
                mineFunList[1].subtitle = if (aiDEXGlucoseSyncStatusResp == true) {
                    forString(R.string.be_authorized)
                } else {
                    forString(R.string.unauthorized)
                }
                binding.rvDataShare.bindingAdapter.notifyItemChanged(1)
            }

        }, onError = null, onStart = {
            showProgressDialog(R.string.loading)
        }, onFinally = {
            dismissProgressDialog()
        })
    }
}
