/*
 * Shows the details of one device by adding HwDeviceInfoFragment to the container layout and
 * passing it the device received through the launch intent.
 */
package com.zenvolix.shenai.module.device

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import com.zenvolix.shenai.common.CommonActivity
import com.zenvolix.shenai.databinding.ActivityContainerBinding
import com.zenvolix.shenai.entity.PlatformSupportDevice

class DeviceInfoActivity : CommonActivity<ActivityContainerBinding>() {

    companion object {

        /**
         * The device may be null. It travels as a Parcelable extra under "arg1", the same key psd
         * reads back.
         */
        fun start(context: Context, platformSupportDevice: PlatformSupportDevice?) {
            context.startActivity(Intent(context, DeviceInfoActivity::class.java).apply {
                putExtra("arg1", platformSupportDevice)
            })
        }

    }

    /**
     * Read lazily on first access, which happens in initialization. It is null when the extra is
     * absent or was null.
     */
    private val psd: PlatformSupportDevice? by lazy {
        intent.getParcelableExtra("arg1")
    }

    override fun getViewBinding() = ActivityContainerBinding.inflate(LayoutInflater.from(this))

    /**
     * The fragment gets the device passed to this activity as its "arg1" argument.
     */
    override fun initialization() {
        supportFragmentManager.commit {
            add(binding.fcView.id, HwDeviceInfoFragment::class.java, bundleOf("arg1" to psd))
        }
    }

}
