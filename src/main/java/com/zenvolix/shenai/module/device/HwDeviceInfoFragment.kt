/*
 * Shows the details of one bound wearable passed in the fragment arguments, and keeps its battery
 * and connection views in step with shared live status values. bindEvent observes the battery and
 * connection-status live data, so their updates drive the views. A reported status of 0 also
 * triggers a battery read, which comes back through the battery live value. doExtra fills the
 * static device fields once, seeds the battery views from the last cached value, and offers a
 * connect prompt whenever the status is not 0. The buttons reconnect by MAC, push a settings
 * fragment, open a usage guide, or unbind the device on the server and close the activity.
 */
package com.zenvolix.shenai.module.device

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.zenvolix.shenai.R
import com.zenvolix.shenai.bleDevice.huawei.DeviceHwAcKit
import com.zenvolix.shenai.bleDevice.huawei.DeviceHwSetKit
import com.zenvolix.shenai.common.CommonFragment
import com.zenvolix.shenai.databinding.FragmentHwDeviceInfoBinding
import com.zenvolix.shenai.databinding.ItemRvEntranceBinding
import com.zenvolix.shenai.dialog.AlertDialogFragment
import com.zenvolix.shenai.dialog.BleRequestDialogFragment
import com.zenvolix.shenai.entity.PlatformSupportDevice
import com.zenvolix.shenai.entity.RvItem
import com.zenvolix.shenai.image.ImageKit
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.module.device.bind.DeviceSetFragment
import com.zenvolix.shenai.network.ResultBodyParser
import com.zenvolix.shenai.network.deleteRequest
import com.zenvolix.shenai.network.execute
import com.zenvolix.shenai.network.launchX
import com.zenvolix.shenai.tools.LogKit
import com.zenvolix.shenai.tools.forString
import com.zenvolix.shenai.tools.showErrorToast
import com.zenvolix.shenai.tools.showSuccessToast
import com.zenvolix.shenai.view.BatteryView
import com.zenvolix.shenai.webview.AbsWebViewFragment
import com.zenvolix.shenai.webview.WebViewActivity
import com.drake.brv.utils.divider
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import kotlinx.coroutines.delay
import rxhttp.toAwait
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

class HwDeviceInfoFragment : CommonFragment<FragmentHwDeviceInfoBinding>() {

    /**
     * Read lazily from the "arg1" argument. It is null when there are no arguments or nothing is
     * stored under that key; then the MAC falls back to an empty string and the text fields stay
     * null.
     */
    private val platformDevice: PlatformSupportDevice? by lazy {
        arguments?.getParcelable("arg1")
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentHwDeviceInfoBinding {
        return FragmentHwDeviceInfoBinding.inflate(inflater, container, false)
    }

    override fun initialization() {
        setAppBarTitle(R.string.device)
        // Each row hides its icon and arrow, so rows only show a title and subtitle pair; doExtra
        // supplies the models.
        binding.rvInfo.divider(R.drawable.shape_layout_divider_with_padding).setup {
            addType<RvItem>(R.layout.item_rv_entrance)
            onBind {
                val item = getModel<RvItem>()
                val vb = getBinding<ItemRvEntranceBinding>()
                vb.icon.visibility = View.GONE
                vb.arrow.visibility = View.GONE
                vb.title.text = item.title
                vb.subtitle.text = item.subtitle
            }
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    override fun bindEvent() {
        DeviceHwSetKit.batteryLive.observe(this) {
            // Zero or negative readings are skipped and the last shown percentage stays. A 0%
            // written by doExtra's fallback therefore remains until a positive reading arrives.
            if (it > 0) {
                binding.batteryView.setBattery(it)
                binding.battery.text = "${it}%"
            }
        }
        DeviceHwAcKit.connectStatusLive.observe(this) {
            LogKit.d(javaClass.simpleName, "DeviceHwAcKit.connectStatusLive=$it")
            // Negative statuses are ignored and the views keep their previous state. 1 means
            // connecting, and any other non-negative value other than 0 is shown as a failure.
            if(it < 0) return@observe
            binding.connectingLayout.visibility = if (it == 1) View.VISIBLE else View.GONE
            binding.status.setText(when (it) {
                0 -> R.string.connected
                1 -> R.string.connect_ing
                else -> R.string.connect_failure
            })
            // Example: status 2 shows the failure text and the rescan button and hides both
            // battery views; status 0 hides rescan and shows the battery views.
            binding.reScan.visibility = if (it != 0) View.VISIBLE else View.GONE
            binding.battery.visibility = if (it == 0) View.VISIBLE else View.GONE
            binding.batteryView.visibility = if (it == 0) View.VISIBLE else View.GONE
            // A battery read is requested each time status 0 is delivered. Its result reaches the
            // screen through batteryLive, not through this block.
            if (it == 0) {
                lifecycleScope.launchX {
                    DeviceHwSetKit.getBattery()
                }
            }
        }

        binding.reScan.setOnClickListener {
            lifecycleScope.launchX {
                // connectX yields a code and message pair where 0 means success. Without a device,
                // an empty MAC is passed.
                val (code, message) = DeviceHwAcKit.connectX(platformDevice?.mac ?: "")
                if (code != 0) {
                    showErrorToast(message)
                } else {
                    showSuccessToast(R.string.connect_success)
                }
            }
        }

        binding.healthMonitor.setOnClickListener {
            val containerId = containerId
            val fragment: CommonFragment<*> = this
            requireActivity().supportFragmentManager.beginTransaction().apply {
                setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out)
                // The settings fragment is added on top rather than replacing this one. The back
                // stack entry lets a back press remove it and reveal this screen again.
                add(containerId, DeviceSetFragment::class.java, null)
                if (fragment is AbsWebViewFragment) {
                    setMaxLifecycle(fragment, Lifecycle.State.STARTED)
                }
                addToBackStack(null)
                commit()
            }
        }

        binding.useGuide.setOnClickListener {
            WebViewActivity.showHA580Guide(requireContext())
        }

        binding.delete.setOnClickListener {
            val dialog = AlertDialogFragment::class.java.getDeclaredConstructor().newInstance()
            dialog.setTitle(forString(R.string.alert_tip_title))
            dialog.setContent(forString(R.string.confirm_unbind_device))
            dialog.setOnConfirm {
                // The BLE link is dropped before the server removal. The toast and finish run only
                // if the awaited DELETE returns, because an exception there skips the remaining
                // lines. The 500 ms delay comes before the activity closes.
                lifecycleScope.execute({
                    DeviceHwAcKit.disconnect()
                    // The map may hold null for uid or mac when no user is stored or no device was
                    // passed.
                    val params = hashMapOf("uid" to UserMMKV.user?.uid)
                    params["mac"] = platformDevice?.mac
                    deleteRequest("/user/device/removeMatch", params, true)
                        .toAwait(ResultBodyParser<Any>(typeOf<Any>().javaType)).await()
                    delay(500)
                    showSuccessToast(R.string.unbind_success)
                    requireActivity().finish()
                }, onStart = {
                    showProgressDialog(R.string.operating)
                }, onFinally = {
                    dismissProgressDialog()
                })
            }
            dialog.show(parentFragmentManager, null)
        }
    }

    override fun doExtra() {
        lifecycleScope.execute({
            
        }, onStart = {
            showProgressDialog(R.string.loading)
        }, onFinally = {
            dismissProgressDialog()
        })
        ImageKit.with(requireContext())
            .load(platformDevice?.picturePath)
            .placeholder(R.mipmap.img_device_hw0)
            .into(binding.deviceImg)
        binding.deviceName.text = platformDevice?.name
        binding.rvInfo.setModels(
            arrayListOf(
                RvItem(title = forString(R.string.brand_name), subtitle = platformDevice?.product),
                RvItem(title = forString(R.string.device_sn_num), subtitle = platformDevice?.imei),
                RvItem(title = forString(R.string.device_type), subtitle = platformDevice?.deviceModel),
            )
        )

        // Seeds the views with the last known level before any new reading arrives. A null value
        // falls back to 0 and is shown as 0%.
        val battery = DeviceHwSetKit.batteryLive.value ?: 0
        binding.battery.text = "${battery}%"
        binding.batteryView.setBattery(battery)

        // 0 means connected
        if(DeviceHwAcKit.connectStatusLive.value != 0) {
            // Cancel leaves the screen through a back press. Confirm starts a connection attempt
            // whose result is only logged; the visible status changes come through
            // connectStatusLive, observed in bindEvent.
            BleRequestDialogFragment.show(this, cancel = {
                dispatcher.onBackPressed()
            }, commit = {
                lifecycleScope.launchX {
                    val pair = DeviceHwAcKit.connectX(platformDevice?.mac ?: "")
                    LogKit.d(javaClass.simpleName, pair.toString())
                }
            })
        }
    }

}
