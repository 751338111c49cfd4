/*
 * Callback that launches a coroutine with launchX in the fragment's lifecycleScope to connect the
 * stored MAC via DeviceHwAcKit.
 */
package com.zenvolix.shenai.module.home

import androidx.lifecycle.lifecycleScope
import com.zenvolix.shenai.bleDevice.huawei.DeviceHwAcKit
import com.zenvolix.shenai.network.launchX

class HwWatchLaunchAction(
    private val fragment: HomeFragment,
    private val hwDeviceMac: String
) : () -> Unit {
    override fun invoke() {
        fragment.lifecycleScope.launchX {
            // An empty MAC skips the connection attempt entirely.
            if (hwDeviceMac.isNotEmpty()) {
                DeviceHwAcKit.connectX(hwDeviceMac)
            }
        }
    }
}
