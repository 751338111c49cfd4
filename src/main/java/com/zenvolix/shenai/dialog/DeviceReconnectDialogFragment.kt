/*
 * Shows the previously used device's picture, name and MAC address and lets the user confirm or
 * cancel reconnecting to it. The caller sets oldDeviceInfo and the two callbacks, which
 * initialization and the click listeners read. Each button runs its optional callback first and
 * then dismisses the dialog.
 */
package com.zenvolix.shenai.dialog

import android.view.LayoutInflater
import com.zenvolix.shenai.common.CommonDialogFragment
import com.zenvolix.shenai.databinding.DialogFragmentDeviceReconnectBinding
import com.zenvolix.shenai.entity.PlatformSupportDevice
import com.zenvolix.shenai.image.ImageKit

class DeviceReconnectDialogFragment : CommonDialogFragment<DialogFragmentDeviceReconnectBinding>() {

    /**
     * Read only in initialization, so it must be set before the view is filled in.
     */
    var oldDeviceInfo: PlatformSupportDevice? = null
    var onConfirm: (() -> Unit)? = null
    var onCancel: (() -> Unit)? = null

    override fun getViewBinding(inflater: LayoutInflater): DialogFragmentDeviceReconnectBinding {
        return DialogFragmentDeviceReconnectBinding.inflate(inflater)
    }

    override fun initialization() {
        ImageKit.with(this).load(oldDeviceInfo?.picturePath).into(binding.deviceImg)
        binding.deviceName.text = oldDeviceInfo?.name
        // The template prints the text null after the prefix when the device or its MAC is null.
        binding.deviceId.text = "MAC: ${oldDeviceInfo?.mac}"
    }

    override fun bindEvent() {
        binding.cancel.setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }
        binding.confirm.setOnClickListener {
            onConfirm?.invoke()
            dismiss()
        }
    }

}
