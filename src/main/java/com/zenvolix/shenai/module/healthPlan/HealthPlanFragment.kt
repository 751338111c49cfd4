/*
 * Shows a list of health plans from the "/scheme/selectPage" endpoint, filtered by a `type` that
 * each subclass supplies, with pull-to-refresh and cursor-based load-more. `initialization` sets
 * up the RecyclerView adapter and assigns `healthPlanList` as its models. `doExtra` loads the
 * first page behind a loading dialog. `bindEvent` wires item clicks, refresh and load-more to the
 * two paging methods. `bindEvent` reads `bindingAdapter`, so the `setup` call in `initialization`
 * must have run before it.
 */
package com.zenvolix.shenai.module.healthPlan

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonFragment
import com.zenvolix.shenai.databinding.FragmentHealthPlanBinding
import com.zenvolix.shenai.databinding.ItemRvHealthPlanBinding
import com.zenvolix.shenai.entity.HealthPlan
import com.zenvolix.shenai.image.ImageKit
import com.zenvolix.shenai.network.ResultBodyArrayParser
import com.zenvolix.shenai.network.execute
import com.zenvolix.shenai.network.getRequest
import com.zenvolix.shenai.network.launchX
import com.zenvolix.shenai.tools.forString
import com.zenvolix.shenai.tools.formatLargeNum
import com.zenvolix.shenai.webview.WebViewActivity
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.divider
import com.drake.brv.utils.setup
import rxhttp.toAwait
import rxhttp.wrapper.cache.CacheMode
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

abstract class HealthPlanFragment : CommonFragment<FragmentHealthPlanBinding>() {
    /**
     * Holds every plan loaded so far: `refreshPage` replaces its contents and `loadMorePage`
     * appends the next page to it.
     */
    private val healthPlanList = mutableListOf<HealthPlan>()

    /**
     * Sent as the "type" parameter on every page request.
     */
    abstract val type: Int

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentHealthPlanBinding {
        return FragmentHealthPlanBinding.inflate(inflater, container, false)
    }

    override fun initialization() {
        binding.healthPlanList.divider(R.drawable.shape_layout_divider_with_padding).setup {
            addType<HealthPlan>(R.layout.item_rv_health_plan)
            onBind {
                val model = getModel<HealthPlan>()
                val binding = getBinding<ItemRvHealthPlanBinding>()
                ImageKit.loadOssUrl(ImageKit.with(context), model.pictureUrl)
                    .override(330, 240)
                    .placeHolder()
                    .into(binding.articleCover)
                // Only an `isUse` value of 1 shows the in-progress label; any other value hides
                // it.
                binding.planUnderGoingLabel.visibility = if (model.isUse == 1) View.VISIBLE else View.GONE
                binding.planTitle.text = model.title
                binding.planDesc.text = model.subTitle
                // INVISIBLE rather than GONE keeps the row's space, so rows with zero users keep
                // the same layout as the others.
                if (model.useNum == 0) {
                    binding.planExtraDesc.visibility = View.INVISIBLE
                } else {
                    binding.planExtraDesc.visibility = View.VISIBLE
                    binding.planExtraDesc.text = "${formatLargeNum(model.useNum)} ${forString(R.string.people_are_using)}"
                }
            }
        }.models = healthPlanList
    }

    override fun doExtra() {
        lifecycleScope.execute(
            { refreshPage() },
            null,
            { showProgressDialog(R.string.loading) },
            { dismissProgressDialog() }
        )
    }

    @OptIn(ExperimentalStdlibApi::class)
    private suspend fun refreshPage() {
        val params = hashMapOf<String, Any>("type" to type, "pageSize" to 50)
        // Tries the network first and reads the cached response only if the request fails.
        val list = getRequest("/scheme/selectPage", params, false, false, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
            .toAwait(ResultBodyArrayParser<HealthPlan>(typeOf<HealthPlan>().javaType))
            .await()
        // Replaces the whole list, which is why the full-data change is signalled rather than a
        // range.
        healthPlanList.clear()
        healthPlanList.addAll(list)
        binding.healthPlanList.bindingAdapter.notifyDataSetChanged()
        binding.refreshLayout.finishRefresh()
        // An empty result hides the list and shows the no-data tip in its place.
        binding.healthPlanList.visibility = if (healthPlanList.isEmpty()) View.GONE else View.VISIBLE
        binding.noDataTip.visibility = if (healthPlanList.isEmpty()) View.VISIBLE else View.GONE
    }

    @OptIn(ExperimentalStdlibApi::class)
    private suspend fun loadMorePage() {
        // With nothing loaded there is no cursor, so this loads the first page and still ends the
        // load-more animation.
        if (healthPlanList.isEmpty()) {
            refreshPage()
            binding.refreshLayout.finishLoadMore()
            return
        }

        // the pid of the last loaded item is the cursor for the next page
        val pid = healthPlanList.last().pid
        val params = hashMapOf<String, Any>("type" to type, "pageSize" to 50, "fieldIndex" to pid)
        val list = getRequest("/scheme/selectPage", params, false, false, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
            .toAwait(ResultBodyArrayParser<HealthPlan>(typeOf<HealthPlan>().javaType))
            .await()
        healthPlanList.addAll(list)
        // The new rows start after the old ones: with 50 plans already loaded and 20 new ones, the
        // size becomes 70, so 20 rows are inserted at index 50.
        binding.healthPlanList.bindingAdapter.notifyItemRangeInserted(healthPlanList.size - list.size, list.size)
        binding.refreshLayout.finishLoadMore()
    }

    override fun bindEvent() {
        // Opens the detail page for the plan bound to the tapped row.
        binding.healthPlanList.bindingAdapter.onClick(R.id.healthPlanItemLayout) {
            WebViewActivity.showPlanDetail(requireContext(), getModel<HealthPlan>())
        }

        binding.refreshLayout.setOnRefreshListener {
            lifecycleScope.launchX { refreshPage() }
        }

        binding.refreshLayout.setOnLoadMoreListener {
            lifecycleScope.launchX { loadMorePage() }
        }
    }
}
