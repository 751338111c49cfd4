/*
 * Fetches the list of supported devices, keeps only those whose isHwSeries is true, and shows
 * their picture, name and introduction in a RecyclerView. A tap on one of two named models opens
 * an info screen for a matching bound device, or a scan screen when none is found; startFragment
 * stacks the chosen fragment. Any other model opens a web page instead.
 */
package com.zenvolix.shenai.module.device.bind

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonFragment
import com.zenvolix.shenai.databinding.FragmentDeviceSelectBinding
import com.zenvolix.shenai.databinding.ItemRvDeviceSelectBinding
import com.zenvolix.shenai.entity.DeviceProduct
import com.zenvolix.shenai.entity.PlatformSupportDevice
import com.zenvolix.shenai.image.ImageKit
import com.zenvolix.shenai.mmkv.DeviceConfigMMKV
import com.zenvolix.shenai.module.device.HwDeviceInfoFragment
import com.zenvolix.shenai.network.ResultBodyArrayParser
import com.zenvolix.shenai.network.execute
import com.zenvolix.shenai.network.getRequest
import com.zenvolix.shenai.network.launchX
import com.zenvolix.shenai.webview.AbsWebViewFragment
import com.zenvolix.shenai.webview.WebViewActivity
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.divider
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import rxhttp.toAwait
import rxhttp.wrapper.cache.CacheMode
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

class DeviceSelectFragment : CommonFragment<FragmentDeviceSelectBinding>() {

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentDeviceSelectBinding =
        FragmentDeviceSelectBinding.inflate(inflater, container, false)

    override fun initialization() {
        setAppBarTitle(R.string.select_device)
        binding.rvDeviceSelect.divider(R.drawable.shape_layout_divider_with_padding)
        // Only one row type is registered, so every model passed to setModels must be a
        // PlatformSupportDevice.
        binding.rvDeviceSelect.setup {
            addType<PlatformSupportDevice>(R.layout.item_rv_device_select)
            onBind {
                val bindView = getBinding<ItemRvDeviceSelectBinding>()
                val model = getModel<PlatformSupportDevice>()
                ImageKit.with(this@DeviceSelectFragment).load(model.picturePath)
                    .into(bindView.icon)
                bindView.name.text = model.deviceName
                bindView.subtitle.text = model.deviceIntroduce
            }
        }
    }

    override fun bindEvent() {
        // Fires for the deviceSelectLayout view inside each row; getModel returns the device of
        // the tapped row.
        binding.rvDeviceSelect.bindingAdapter.onClick(R.id.deviceSelectLayout) {
            val platformSupportDevice = getModel<PlatformSupportDevice>()
            when (platformSupportDevice.deviceName) {
                "HUAWEI HAY10", "HUAWEI H3Y10" -> {
                    lifecycleScope.launchX {
                        // Takes the first stored bound device whose product equals the constant
                        // compared here. When one is found, that stored record, not the tapped
                        // row, becomes arg1 of the info screen.
                        val tdLights = DeviceConfigMMKV.getBoundDevices().firstOrNull {
                            it.product == DeviceProduct.HUAWEI.product
                        }
                        if (tdLights != null) {
                            startFragment(tdLights, HwDeviceInfoFragment::class.java)
                        } else {
                            startFragment(platformSupportDevice, HwDeviceScanFragment::class.java)
                        }
                    }
                } else -> {
                    WebViewActivity.showHuaweiHealthSport(requireContext())
                }
            }
        }
    }

    // Opens the given fragment on top of this one with the device as "arg1"
    private fun startFragment(device: PlatformSupportDevice, fragmentClass: Class<out Fragment>) {
        val fragment: CommonFragment<*> = this
        val bundle = bundleOf("arg1" to device)
        val containerId = fragment.containerId
        fragment.requireActivity().supportFragmentManager.beginTransaction().apply {
            // The animations are set before add so they apply to this transaction: the first pair
            // runs on enter and exit, the second pair when the back stack is popped.
            setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out)
            add(containerId, fragmentClass, bundle)
            // The lifecycle is capped at STARTED only when the checked fragment is an
            // AbsWebViewFragment, and it stays capped while the new fragment sits on top.
            if (fragment is AbsWebViewFragment) {
                setMaxLifecycle(fragment, Lifecycle.State.STARTED)
            }
            // Putting the transaction on the back stack lets Back remove the added fragment and
            // show this list again.
            addToBackStack(null)
            commit()
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    override fun doExtra() {
        // REQUEST_NETWORK_FAILED_READ_CACHE tries the network first and reads the cache only if
        // that request fails. typeOf(...).javaType, which needs the ExperimentalStdlibApi opt-in,
        // gives the parser the element type of the result array.
        lifecycleScope.execute({
            binding.rvDeviceSelect.setModels(
                getRequest(
                    "/client/device/list", hashMapOf(
                        "pageSize" to 50
                    ), false, false, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
                ).toAwait(ResultBodyArrayParser<PlatformSupportDevice>(typeOf<PlatformSupportDevice>().javaType))
                    .await()
                    .filter {
                        // Entries whose isHwSeries is false are dropped before setModels replaces
                        // the adapter's list.
                        it.isHwSeries
                    })
        }, null, { showProgressDialog(R.string.loading) }, { dismissProgressDialog() })
    }
}
