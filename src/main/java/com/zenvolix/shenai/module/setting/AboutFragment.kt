/*
 * Shows the installed app version and flags when a newer one is on record, then routes taps on
 * this screen. Both initialization and the update handler compare the installed version code with
 * AppConfigMMKV.newVersion, where a missing record counts as 0. The flag's visibility and the
 * update tap's result come from that same comparison.
 */
package com.zenvolix.shenai.module.setting

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonApp
import com.zenvolix.shenai.common.CommonFragment
import com.zenvolix.shenai.databinding.FragmentAboutBinding
import com.zenvolix.shenai.dialog.UpgradeDialogFragment
import com.zenvolix.shenai.mmkv.AppConfigMMKV
import com.zenvolix.shenai.tools.PackageKit
import com.zenvolix.shenai.tools.forString
import com.zenvolix.shenai.tools.showErrorToast
import com.zenvolix.shenai.webview.WebViewActivity

class AboutFragment : CommonFragment<FragmentAboutBinding>() {
    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentAboutBinding =
        FragmentAboutBinding.inflate(inflater)


    override fun initialization() {
        binding.apply {
            // The label is the localized "version" string and the app version, joined by one
            // space.
            versionInfo.text = "${R.string.version.forString()} ${PackageKit.appVersion()}"
            val newVersionCode = AppConfigMMKV.newVersion?.versionCode ?: 0L
            // For example, with installed 12 and stored 15 the flag shows. With installed 15 and
            // stored 15, or with no stored record (0), it stays hidden.
            newVersionFlag.isGone = PackageKit.versionCode(CommonApp.obtain()) >= newVersionCode

        }
    }

    override fun bindEvent() {
        binding.apply {
            protocol.setOnClickListener {
                WebViewActivity.showUserProtocol(requireContext())
            }
            privacy.setOnClickListener {
                WebViewActivity.showPrivacy(requireContext())
            }
            rateUs.setOnClickListener {
            }
            update.setOnClickListener {
                // The stored version is read again at tap time rather than reused from
                // initialization, so a record saved after the screen opened is still used.
                val newVersionCode = AppConfigMMKV.newVersion?.versionCode ?: 0L
                // Up to date, or nothing recorded: show a toast. Otherwise open the upgrade dialog
                // on the parent fragment manager.
                if (PackageKit.versionCode(CommonApp.obtain()) >= newVersionCode) {
                    showErrorToast(R.string.is_latest_version_now)
                } else
                    UpgradeDialogFragment().show(parentFragmentManager, null)
            }
            dataSyncPrivacy.setOnClickListener {
                WebViewActivity.showDataSyncProtocol(requireContext())
            }
        }
    }
}
