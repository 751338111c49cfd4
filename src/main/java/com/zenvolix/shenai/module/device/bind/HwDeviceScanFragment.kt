/*
 * Scans for nearby Bluetooth LE devices through DeviceHwAcKit, lists the matching ones, and
 * connects to the one the user picks. doExtra, which the rescan button also calls, resets the list
 * and the views, starts a scan, and after nine seconds swaps the scanning view for the results
 * view. bindEvent observes scanResultLive, filters each result, drops repeats by address, and adds
 * the rest to scanResultList. The RecyclerView uses that same list object as its models, so each
 * change to it is followed by an adapter notify call. Tapping a row asks for confirmation, calls
 * connectX, opens DeviceInfoActivity with details from the connect reply, and finishes the host
 * activity.
 */
package com.zenvolix.shenai.module.device.bind

import android.bluetooth.le.ScanResult
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.lifecycle.lifecycleScope
import com.zenvolix.shenai.R
import com.zenvolix.shenai.bleDevice.huawei.DeviceHwAcKit
import com.zenvolix.shenai.common.CommonFragment
import com.zenvolix.shenai.databinding.FragmentHwDeviceScanBinding
import com.zenvolix.shenai.databinding.ItemRvHwScanResultBinding
import com.zenvolix.shenai.dialog.AlertDialogFragment
import com.zenvolix.shenai.dialog.BleRequestDialogFragment
import com.zenvolix.shenai.entity.HwConnectDevice
import com.zenvolix.shenai.entity.PlatformSupportDevice
import com.zenvolix.shenai.image.ImageKit
import com.zenvolix.shenai.mmkv.DeviceConfigMMKV
import com.zenvolix.shenai.module.device.DeviceInfoActivity
import com.zenvolix.shenai.network.execute
import com.zenvolix.shenai.network.launchX
import com.zenvolix.shenai.tools.JsonKit
import com.zenvolix.shenai.tools.forString
import com.zenvolix.shenai.tools.showErrorToast
import com.zenvolix.shenai.tools.showSuccessToast
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.setup
import kotlinx.coroutines.delay

class HwDeviceScanFragment : CommonFragment<FragmentHwDeviceScanBinding>()
{
    /**
     * Read lazily from the "arg1" argument and may be null, in which case the name filter is
     * skipped and a null device is passed to DeviceInfoActivity.
     */
    val platformDevice: PlatformSupportDevice? by lazy {
        arguments?.getParcelable("arg1")
    }

    /**
     * Given to the adapter as its models, so every add or clear must be paired with a notify call
     * on the adapter.
     */
    private val scanResultList = mutableListOf<ScanResult>()

    private val rotateAnimation by lazy {
        // The pivot is half the view's own width and height, so the image spins about its centre
        // at one full turn per 1000 ms, at a constant speed and without end.
        RotateAnimation(
            0f,
            360f,
            RotateAnimation.RELATIVE_TO_SELF,
            0.5f,
            RotateAnimation.RELATIVE_TO_SELF,
            0.5f
        ).apply {
            duration = 1000
            interpolator = LinearInterpolator()
            repeatCount = Animation.INFINITE
        }
    }

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentHwDeviceScanBinding {
        return FragmentHwDeviceScanBinding.inflate(inflater, container, false)
    }

    override fun initialization() {
        setAppBarTitle(R.string.add_device)
        binding.scanImg.animation = rotateAnimation
        binding.rvScan.setup {
            addType<ScanResult>(R.layout.item_rv_hw_scan_result)
            onBind {
                val data = getModel<ScanResult>()
                val dataBinding = getBinding<ItemRvHwScanResultBinding>()
                // Every row shows the same icon from platformDevice; only the name comes from the
                // scan result.
                dataBinding.name.text = data.device.name
                ImageKit.with(requireContext())
                    .load(platformDevice?.iconPath)
                    .placeholder(R.mipmap.img_device_hw0)
                    .into(dataBinding.icon)
            }
        }.models = scanResultList
    }

    override fun bindEvent() {
        binding.reScan.setOnClickListener { doExtra() }
        // Only the second element of the emitted pair is used, and a null value is ignored.
        DeviceHwAcKit.scanResultLive.observe(this) { new ->
            val scanResult = new.second
            if (scanResult == null)
            {
                return@observe
            }
            val deviceName: String? = scanResult.device.name
            // 过滤掉不属于当前设备的
            if (platformDevice?.deviceName != null)
            {
                // This check runs only when platformDevice has a deviceName. A name must then
                // contain "HAY10" or "H3Y10", ignoring case, so "hay10-01" passes while a device
                // with no name is dropped.
                if (deviceName == null || (deviceName.contains("HAY10", true).not() && deviceName.contains(
                        "H3Y10",
                        true
                    ).not())
                )
                {
                    return@observe
                }
            }
            // A scan reports the same device many times, so only the first result for each address
            // is kept.
            if (scanResultList.find { it.device.address == scanResult.device.address } != null)
            {
                return@observe
            }
            scanResultList.let {
                // New devices go to index 0 and the list scrolls there, so the newest device is
                // shown on top.
                it.add(0, scanResult)
                binding.rvScan.bindingAdapter.notifyItemInserted(0)
                binding.rvScan.scrollToPosition(0)
            }
        }
        binding.rvScan.bindingAdapter.onClick(R.id.hwDeviceLayout) {
            val scanResult = getModel<ScanResult>()
            val device = scanResult.device
            AlertDialogFragment().also {
                it.title = R.string.alert_tip_title.forString()
                it.content = "确认连接${device.name}吗？"
                // connectX returns a code and a message. With code 0 the message is parsed as JSON
                // into HwConnectDevice, whose serial number fills both imei and sn in the copied
                // platform device.
                it.onConfirm = {
                    lifecycleScope.execute(
                        onStart = {
                            showProgressDialog(R.string.connect_ing)
                        },
                        block = {
                            val (code, msg) = DeviceHwAcKit.connectX(device.address)
                            if (code != 0)
                            {
                                // Returning here skips navigation, and onFinally still closes the
                                // progress dialog.
                                showErrorToast(msg)
                                return@execute
                            }
                            showSuccessToast(R.string.bind_success)
                            DeviceConfigMMKV.getBoundDevices()
                            val hwDevice =
                                JsonKit.instance.fromJson(msg, HwConnectDevice::class.java)
                            DeviceInfoActivity.start(
                                requireContext(),
                                platformDevice?.copy(
                                    imei = hwDevice.deviceSn,
                                    mac = hwDevice.deviceMac,
                                    name = hwDevice.deviceName,
                                    sn = hwDevice.deviceSn
                                )
                            )
                            requireActivity().finish()
                        },
                        onFinally = {
                            dismissProgressDialog()
                        })
                }

            }.show(parentFragmentManager, null)
        }
    }

    override fun doExtra() {
        binding.scanLayout.visibility = View.VISIBLE
        binding.scanResultLayout.visibility = View.GONE
        // The list is cleared before notifyDataSetChanged so the adapter never reads stale rows.
        scanResultList.clear()
        binding.rvScan.bindingAdapter.notifyDataSetChanged()
        // The first callback leaves the screen through the back dispatcher, and the second starts
        // the scan.
        BleRequestDialogFragment.show(this, {
            dispatcher.onBackPressed()
        }, {
            lifecycleScope.launchX {
                DeviceHwAcKit.startScan()
                // The results view appears after a fixed nine seconds, and results keep arriving
                // in the list before and after the swap.
                delay(9000)
                binding.scanLayout.visibility = View.GONE
                binding.scanResultLayout.visibility = View.VISIBLE
            }
        })
    }
}
