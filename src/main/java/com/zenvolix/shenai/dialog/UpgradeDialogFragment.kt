/*
 * Shows the stored newest-version info and offers to open its download link in another app. When
 * forceUpgrade equals 1, back and outside touches cannot dismiss the dialog, and its close button
 * quits the app. Otherwise close just dismisses. The version is read from AppConfigMMKV at setup
 * and again on each click.
 */
package com.zenvolix.shenai.dialog

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import androidx.core.view.isVisible
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonDialogFragment
import com.zenvolix.shenai.databinding.DialogFragmentUpgradeBinding
import com.zenvolix.shenai.mmkv.AppConfigMMKV
import com.zenvolix.shenai.tools.AppKit
import com.zenvolix.shenai.tools.showErrorToast

/**
 * 版本更新：显示最新版本的说明，升级时用浏览器打开下载地址；强制更新时关闭即退出应用
 */
class UpgradeDialogFragment : CommonDialogFragment<DialogFragmentUpgradeBinding>() {

    override fun getViewBinding(inflater: LayoutInflater): DialogFragmentUpgradeBinding {
        return DialogFragmentUpgradeBinding.inflate(inflater)
    }

    override fun initialization() {
        val version = AppConfigMMKV.newVersion
        // A missing version counts as not forced, so the dialog stays cancelable.
        isCancelable = version?.forceUpgrade != 1
        binding.title.text = version?.title ?: getString(R.string.version_update)
        binding.subtitle.text = getString(R.string.title_new_version_content)
        binding.versionCode.text = version?.version ?: ""
        binding.content.text = version?.content ?: ""
        // The download progress area stays hidden because upgrading hands the link to a browser
        // instead.
        binding.downloadLayout.isVisible = false
    }

    override fun bindEvent() {
        binding.close.setOnClickListener {
            if (AppConfigMMKV.newVersion?.forceUpgrade == 1) AppKit.obtain().quit()
            dismiss()
        }
        binding.upgrade.setOnClickListener {
            val link = AppConfigMMKV.newVersion?.downloadLink
            // For an absent or empty link, the dialog shows a toast and stays open. After the view
            // intent is started, the dialog also stays open.
            if (link.isNullOrEmpty()) {
                showErrorToast(R.string.download_failure)
                return@setOnClickListener
            }
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        }
    }
}
