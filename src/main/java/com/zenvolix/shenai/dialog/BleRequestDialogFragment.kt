/*
 * Gates an action on Bluetooth permissions being granted and the adapter being on. show runs
 * commit straight away when both already hold, with no dialog. Otherwise it shows an explanation,
 * and confirm drives next, which asks for the first unmet condition in order: permissions, then
 * enabling Bluetooth, then done. Each result callback checks again and either continues the chain
 * or shows an error toast while leaving the dialog open.
 */
package com.zenvolix.shenai.dialog

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.hjq.permissions.XXPermissions
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonDialogFragment
import com.zenvolix.shenai.databinding.DialogFragmentBleRequestBinding
import com.zenvolix.shenai.tools.blePermissions
import com.zenvolix.shenai.tools.forString
import com.zenvolix.shenai.tools.showErrorToast

/**
 * 蓝牙权限与蓝牙开关：都满足时直接执行commit，否则先说明原因，再申请权限、请求打开蓝牙
 */
class BleRequestDialogFragment : CommonDialogFragment<DialogFragmentBleRequestBinding>() {

    private var cancel: (() -> Unit)? = null
    private var commit: (() -> Unit)? = null

    /**
     * Both launchers are registered as field initializers because the Activity Result API requires
     * registration before the fragment is started. The result code is ignored here, and the
     * adapter state is read again instead.
     */
    private val enableBle = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (isBleEnabled(requireContext())) done() else showErrorToast(R.string.desc_ble_not_open)
    }

    private val requestPermissions = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        if (result.values.all { it }) {
            next()
        } else {
            showErrorToast(R.string.lack_of_needed_permission)
        }
    }

    override fun getViewBinding(inflater: LayoutInflater): DialogFragmentBleRequestBinding {
        return DialogFragmentBleRequestBinding.inflate(inflater)
    }

    override fun initialization() {
        binding.alertTitle.text = forString(R.string.bluetooth_permission)
        binding.alertContent.text = forString(R.string.desc_request_ble_for_device)
    }

    override fun bindEvent() {
        binding.cancel.setOnClickListener {
            cancel?.invoke()
            dismiss()
        }
        binding.confirm.setOnClickListener { next() }
    }

    private fun next() {
        val context = requireContext()
        when {
            // The order is fixed: permissions are requested before the adapter is checked.
            !XXPermissions.isGranted(context, blePermissions) -> requestPermissions.launch(blePermissions.toTypedArray())
            // This action string is the value of BluetoothAdapter.ACTION_REQUEST_ENABLE.
            !isBleEnabled(context) -> enableBle.launch(Intent("android.bluetooth.adapter.action.REQUEST_ENABLE"))
            else -> done()
        }
    }

    private fun done() {
        // commit runs before the dialog closes.
        commit?.invoke()
        dismiss()
    }

    companion object {
        /**
         * Returns false when the service is missing, the adapter is null or the adapter is off.
         */
        private fun isBleEnabled(context: Context): Boolean =
            (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter?.isEnabled == true

        fun show(fragment: Fragment, cancel: (() -> Unit)? = null, commit: (() -> Unit)? = null) {
            val context = fragment.requireContext()
            if (XXPermissions.isGranted(context, blePermissions) && isBleEnabled(context)) {
                commit?.invoke()
                return
            }
            BleRequestDialogFragment().apply {
                this.cancel = cancel
                this.commit = commit
            }.show(fragment.childFragmentManager, null)
        }
    }
}
