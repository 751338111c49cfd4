/*
 * Shows a scrollable, filterable catalogue of sport entries loaded page by page from
 * "/health/sports/selectPage". One in-memory list, libList, is given to the adapter as its models
 * and then changed in place, each change followed by an adapter notify call. refresh rebuilds the
 * list from the first page; loadMore appends the page that follows the last loaded item. The
 * filter dialog writes the duration and intensity levels back into the activity's fields and then
 * triggers refresh. Both fetches read those fields each time they build their query.
 */
package com.zenvolix.shenai.module.healthPlan

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonActivity
import com.zenvolix.shenai.databinding.ActivityHealthLibraryBinding
import com.zenvolix.shenai.databinding.ItemRvHealthLibraryBinding
import com.zenvolix.shenai.entity.SportLibraryItem
import com.zenvolix.shenai.image.ImageKit
import com.zenvolix.shenai.network.ResultBodyArrayParser
import com.zenvolix.shenai.network.execute
import com.zenvolix.shenai.network.getRequest
import com.zenvolix.shenai.network.launchX
import com.zenvolix.shenai.tools.StringKit
import com.zenvolix.shenai.tools.forString
import com.zenvolix.shenai.webview.WebViewActivity
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.setup
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import rxhttp.toAwait
import rxhttp.wrapper.cache.CacheMode

class SportLibraryActivity : CommonActivity<ActivityHealthLibraryBinding>() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SportLibraryActivity::class.java))
        }
    }

    /**
     * Null or empty means no intensity filter: the fetches add sportIntensity only when this holds
     * text.
     */
    private var desiredIntensityLev: String? = null
    /**
     * -1 means no duration filter, because setDurationByLev is only called for values of 0 or
     * more.
     */
    private var desiredDurationLev: Int = -1

    /**
     * Assigned as the adapter's models in initialization; refresh and loadMore mutate this same
     * list and then notify the adapter.
     */
    private val libList = mutableListOf<SportLibraryItem>()

    override fun getViewBinding(): ActivityHealthLibraryBinding {
        return ActivityHealthLibraryBinding.inflate(LayoutInflater.from(this))
    }

    override fun initialization() {
        setAppBarTitle(R.string.sport_library)
        // The !! throws if the inflated layout has no view with the id more; here that view
        // becomes the filter button.
        binding.root.findViewById<ImageView>(R.id.more)!!.run {
            setImageResource(R.drawable.ic_filter)
            visibility = View.VISIBLE
            setOnClickListener {
                showFilterDialog()
            }
        }
        binding.libraryList.setup {
            addType<SportLibraryItem>(R.layout.item_rv_health_library)
            onBind {
                val model = getModel<SportLibraryItem>()
                val binding = getBinding<ItemRvHealthLibraryBinding>()

                // Covers load at 345 by 120, center-cropped, with a placeholder.
                ImageKit.run { with(context).loadOssUrl(model.picture) }
                    .override(345, 120)
                    .centerCrop()
                    .placeHolder()
                    .into(binding.libraryItemCover)

                binding.libraryItemTitle.text = model.sportName
                // Any sportIntensity other than the four listed codes falls through to the
                // very-high label.
                val intensity = forString(
                    when (model.sportIntensity) {
                        "VERY_LOW_GRADE" -> R.string.very_low_intensity
                        "LOW_GRADE" -> R.string.low_intensity
                        "MED_GRADE" -> R.string.mid_intensity
                        "HIGH_GRADE" -> R.string.high_intensity
                        else -> R.string.very_high_intensity
                    }
                )
                val minute = forString(R.string.minute)
                // The description joins the intensity label and the duration with " · "; the
                // duration is sportTime followed directly by the minute label.
                binding.libraryItemDesc.text = StringKit.combineString(
                    " · ", intensity, "${model.sportTime}${minute}"
                )
            }
        }.models = libList
    }

    override fun bindEvent() {
        // A pull-to-refresh reloads from the first page using the current filters.
        binding.refreshLayout.setOnRefreshListener {
            lifecycleScope.launchX { refresh() }
        }
        binding.refreshLayout.setOnLoadMoreListener {
            lifecycleScope.launchX { loadMore() }
        }
        // Tapping an item opens its web detail page, keyed by the item's duid.
        binding.libraryList.bindingAdapter.onClick(R.id.healthLibLayout) {
            val model = getModel<SportLibraryItem>()
            WebViewActivity.showSportDetail(this@SportLibraryActivity, model.duid)
        }
    }

    override fun doExtra() {
        // The first load runs refresh, and the last two lambdas show and dismiss a loading dialog
        // around it.
        lifecycleScope.execute(
            { refresh() },
            null,
            { showProgressDialog(R.string.loading) },
            { dismissProgressDialog() }
        )
    }

    @OptIn(ExperimentalStdlibApi::class)
    private suspend fun refresh() {
        // The query is rebuilt on each call, so a filter change takes effect on the next request.
        val params = hashMapOf<String, Any>()
        if (desiredDurationLev >= 0) {
            setDurationByLev(desiredDurationLev, params)
        }
        if (!desiredIntensityLev.isNullOrEmpty()) {
            params["sportIntensity"] = desiredIntensityLev!!
        }
        params["pageSize"] = 50
        // With REQUEST_NETWORK_FAILED_READ_CACHE, rxhttp tries the network first and falls back to
        // cached data if the request fails.
        val data = getRequest(
            "/health/sports/selectPage",
            params,
            false,
            false,
            CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        ).toAwait(ResultBodyArrayParser<SportLibraryItem>(typeOf<SportLibraryItem>().javaType)).await()
        // The list is only cleared after await returns, so a thrown request leaves the current
        // items in place.
        libList.clear()
        libList.addAll(data)
        binding.libraryList.bindingAdapter.notifyDataSetChanged()
        binding.refreshLayout.finishRefresh()
    }

    @OptIn(ExperimentalStdlibApi::class)
    private suspend fun loadMore() {
        // Load-more only ends its indicator until a first page has been loaded.
        if (libList.isEmpty()) {
            binding.refreshLayout.finishLoadMore()
            return
        }
        val params = hashMapOf<String, Any>()
        if (desiredDurationLev >= 0) {
            setDurationByLev(desiredDurationLev, params)
        }
        if (!desiredIntensityLev.isNullOrEmpty()) {
            params["sportIntensity"] = desiredIntensityLev!!
        }
        params["pageSize"] = 50
        // the pid of the last loaded item is the cursor for the next page
        params["fieldIndex"] = libList.last().pid
        val data = getRequest(
            "/health/sports/selectPage",
            params,
            false,
            false,
            CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
        ).toAwait(ResultBodyArrayParser<SportLibraryItem>(typeOf<SportLibraryItem>().javaType)).await()
        // New items go at the end, after the cursor item.
        libList.addAll(data)
        // The inserted range starts at the old size: with 50 items loaded and 50 returned, the
        // size becomes 100 and the range is positions 50 to 99. An empty page inserts zero items.
        binding.libraryList.bindingAdapter.notifyItemRangeInserted(
            libList.size - data.size, data.size
        )
        binding.refreshLayout.finishLoadMore()
    }

    private fun showFilterDialog() {
        // The dialog opens with the current selections. onDone stores the new levels and reloads
        // from the first page.
        FilterSportDialogFragment().also { dlg ->
            dlg.selectedDuration = desiredDurationLev
            dlg.selectedIntensity = desiredIntensityLev
            dlg.onDone = { durationLev, intensityLv ->
                desiredDurationLev = durationLev
                desiredIntensityLev = intensityLv
                lifecycleScope.launchX { refresh() }
            }
        }.show(supportFragmentManager, null)
    }

    // Maps the filter's duration level to a minute range for the query
    private fun setDurationByLev(durationLev: Int, params: HashMap<String, Any>) {
        // Levels 0 to 3 give 10-minute bands whose ends touch; for example, level 1 sends
        // durationStart 10 and durationEnd 20. Level 4 sends only durationStart 40, so it has no
        // upper bound. Any other level adds no duration keys.
        when (durationLev) {
            0 -> {
                params["durationStart"] = 1
                params["durationEnd"] = 10
            }
            1 -> {
                params["durationStart"] = 10
                params["durationEnd"] = 20
            }
            2 -> {
                params["durationStart"] = 20
                params["durationEnd"] = 30
            }
            3 -> {
                params["durationStart"] = 30
                params["durationEnd"] = 40
            }
            4 -> {
                params["durationStart"] = 40
            }
        }
    }

}
