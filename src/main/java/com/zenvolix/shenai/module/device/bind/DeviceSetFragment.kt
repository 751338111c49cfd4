/*
 * Shows a health-monitoring settings list with three rows (continuous heart rate, sleep, automatic
 * SpO2), each marked as open when its feature is enabled. The rows are bound from a shared list of
 * three Booleans, which starts all false. doExtra fetches the user's device config and overwrites
 * those flags. Tapping a row opens the matching settings screen on the back stack. A posted
 * "operateAction" fragment result triggers a re-fetch.
 */
package com.zenvolix.shenai.module.device.bind

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonFragment
import com.zenvolix.shenai.databinding.FragmentDeviceSetBinding
import com.zenvolix.shenai.databinding.ItemRvEntranceBinding
import com.zenvolix.shenai.entity.YzUserConfig
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.module.device.SetHeartFragment
import com.zenvolix.shenai.module.device.SetSleepFragment
import com.zenvolix.shenai.module.device.SetSpo2hFragment
import com.zenvolix.shenai.network.getRequest
import com.zenvolix.shenai.network.launchX
import com.zenvolix.shenai.tools.forString
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.divider
import com.drake.brv.utils.setup
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import rxhttp.toAwait
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.param.BaseRxHttp

class DeviceSetFragment : CommonFragment<FragmentDeviceSetBinding>() {
	/**
	 * Index order must stay aligned with enableList and with the click positions 0, 1 and 2.
	 */
	private val titleList = listOf(
		forString(R.string.measure_hr_continue),
		forString(R.string.phy_sleep),
		forString(R.string.spo2h_auto_measure),
	)

	/**
	 * This list is the adapter's model list, so changes made in doExtra show once the adapter is
	 * notified.
	 */
	private val enableList = mutableListOf(false, false, false)
	override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
		FragmentDeviceSetBinding.inflate(inflater, container, false)

	override fun initialization() {
		setAppBarTitle(R.string.health_monitor)
		binding.rvWatchFun.divider(R.drawable.shape_layout_divider).setup {
			addType<Boolean>(R.layout.item_rv_entrance)
			onBind {
				getBindingOrNull<ItemRvEntranceBinding>()?.let { mBinding ->
					mBinding.title.text = titleList[modelPosition]
					// A disabled feature gets an empty subtitle rather than hidden text.
					mBinding.subtitle.text = if (enableList[modelPosition]) forString(R.string.was_open) else ""
					mBinding.icon.visibility = View.GONE
				}
			}

		}.models = enableList

		// A result posted under "operateAction" reloads the flags from the server.
		setFragmentResultListener("operateAction"){_,_->
			doExtra()
		}

	}

	override fun bindEvent() {
		binding.appBar.appBack.setOnClickListener {
			dispatcher.onBackPressed()
		}

		binding.rvWatchFun.bindingAdapter.onClick(R.id.rvItemLayout) {
			// Positions follow titleList order, and any other position does nothing.
			when (modelPosition) {
				0 -> {
					startFragment<SetHeartFragment> {
						addToBackStack(null)
					}
				}

				1 -> {
					startFragment<SetSleepFragment> {
						addToBackStack(null)
					}
				}

				2 -> {
					startFragment<SetSpo2hFragment> {
						addToBackStack(null)
					}
				}
			}
		}

	}

	@OptIn(ExperimentalStdlibApi::class)
	override fun doExtra() {
		lifecycleScope.launchX {
			val user = UserMMKV.user
			// The call reads from the network and falls back to the cache only when the request
			// fails.
			val await = getRequest(
				"/userDeviceConfig/getUserConfigByUid",
				hashMapOf("uid" to user?.uid),
				false,
				false,
				CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
			).toAwait(BaseRxHttp.wrapResultBodyDataParser<YzUserConfig>(typeOf<YzUserConfig>().javaType)).await()
			// Any nonzero heart mode counts as on (mode 2 gives true), while sleep and SpO2 are on
			// only for exactly 1.
			enableList[0] = await.restHeartMeasureMode != 0
			enableList[1] = await.sleepSwitch == 1
			enableList[2] = await.spo2MeasureSwitch == 1
			binding.rvWatchFun.bindingAdapter.notifyDataSetChanged()
		}
	}
}
