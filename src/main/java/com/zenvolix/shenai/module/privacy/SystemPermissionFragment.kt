/*
 * Shows one row per runtime permission with whether it is granted. The adapter is configured once
 * in initialization, while onResume rebuilds the rows from fresh checkSelfPermission results, so
 * coming back from system settings shows the current state. Tapping a row opens this app's details
 * page in system settings.
 */
package com.zenvolix.shenai.module.privacy

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonFragment
import com.zenvolix.shenai.databinding.FragmentSystemPermissionBinding
import com.zenvolix.shenai.databinding.ItemRvPermissionDescBinding
import com.zenvolix.shenai.entity.PermissionStatus

/**
 * 系统权限：列出应用用到的权限及是否已授权，点击去系统设置修改
 */
class SystemPermissionFragment : CommonFragment<FragmentSystemPermissionBinding>() {

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentSystemPermissionBinding =
        FragmentSystemPermissionBinding.inflate(inflater, container, false)

    override fun initialization() {
        binding.permissionDescRecyclerView.setup {
            // Only PermissionStatus models are registered, each using item_rv_permission_desc.
            addType<PermissionStatus>(R.layout.item_rv_permission_desc)
            onBind {
                val model = getModel<PermissionStatus>()
                getBinding<ItemRvPermissionDescBinding>().run {
                    permissionIcon.setImageResource(model.icon)
                    permissionName.setText(model.nameRes)
                    permissionDesc.setText(model.descRes)
                    // Granted rows show the granted label; all others show the prompt to set the
                    // permission.
                    permissionStatus.setText(if (model.isPermission) R.string.permissions_granted else R.string.set_permission)
                }
            }
            // Every row opens the same settings page; the row's permission is not passed along.
            onClick(R.id.permissionDescLayout) {
                startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null))
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, and the order here is the order shown.
        binding.permissionDescRecyclerView.models = listOf(
            status(R.drawable.ic_permission_camera, R.string.camera_permission, R.string.camera_desc, Manifest.permission.CAMERA),
            status(R.drawable.ic_permission_mic, R.string.microphone_permission, R.string.microphone_desc, Manifest.permission.RECORD_AUDIO),
            status(R.drawable.ic_permission_location, R.string.location_permission, R.string.location_desc, Manifest.permission.ACCESS_FINE_LOCATION),
            status(R.drawable.ic_permission_ble, R.string.bluetooth_permission, R.string.bluetooth_desc, Manifest.permission.BLUETOOTH_CONNECT),
            status(R.drawable.ic_permission_phone, R.string.phone_state_permission, R.string.phone_state_desc, Manifest.permission.READ_PHONE_STATE),
            status(R.drawable.ic_permission_store, R.string.storage_permission, R.string.storage_desc, Manifest.permission.READ_EXTERNAL_STORAGE),
        )
    }

    /**
     * The permission is checked when the row is built; any result other than PERMISSION_GRANTED is
     * shown as not granted.
     */
    private fun status(icon: Int, name: Int, desc: Int, permission: String) = PermissionStatus(
        icon, name, desc, permission,
        ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED
    )
}
