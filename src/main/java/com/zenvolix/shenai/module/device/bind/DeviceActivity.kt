/*
 * Hosts the device-binding screens in one fragment container. Callers go through the companion's
 * start functions, which put an integer action and an optional device into the intent extras.
 * initialization reads those extras lazily and picks the fragment transaction to run.
 */
package com.zenvolix.shenai.module.device.bind

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import androidx.core.os.bundleOf
import com.zenvolix.shenai.common.CommonActivity
import com.zenvolix.shenai.databinding.ActivityContainerBinding
import com.zenvolix.shenai.entity.PlatformSupportDevice

class DeviceActivity : CommonActivity<ActivityContainerBinding>() {
    companion object {
        /**
         * Sends no extras, so action falls back to 0 and the selection list is shown.
         */
        fun start(context: Context) {
            val intent = Intent(context, DeviceActivity::class.java).apply {
            }
            context.startActivity(intent)
        }

        fun startConnect(context: Context, platformSupportDevice: PlatformSupportDevice) {
            val intent = Intent(context, DeviceActivity::class.java).apply {
                putExtra("operateAction", 1)
                putExtra("arg1", platformSupportDevice)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Read lazily on first use; a missing extra gives 0, the same result as calling start.
     */
    private val action by lazy { intent.getIntExtra("operateAction", 0) }
    private val platformSupportDevice by lazy { intent.getParcelableExtra<PlatformSupportDevice>("arg1") }

    override fun getViewBinding(): ActivityContainerBinding =
        ActivityContainerBinding.inflate(LayoutInflater.from(this))

    override fun initialization() {
        when (action) {
            0 -> supportFragmentManager.beginTransaction().apply {
                val fragmentClass = DeviceSelectFragment::class.java
                val args = bundleOf("arg1" to platformSupportDevice)
                // Adds by class, so the fragment manager creates DeviceSelectFragment itself and
                // gives it args as its arguments.
                add(binding.fcView.id, fragmentClass, args)
                commit()
            }
            1 -> supportFragmentManager.beginTransaction().apply {
                commit()
            }
        }
    }
}
