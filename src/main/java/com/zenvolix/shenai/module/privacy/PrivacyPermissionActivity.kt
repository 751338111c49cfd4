/*
 * start launches the screen, and initialization adds PrivacyPermissionFragment only when the
 * container is empty.
 */
package com.zenvolix.shenai.module.privacy

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import com.zenvolix.shenai.common.CommonActivity
import com.zenvolix.shenai.databinding.ActivityContainerBinding

/**
 * 隐私管理：容器里放PrivacyPermissionFragment
 */
class PrivacyPermissionActivity : CommonActivity<ActivityContainerBinding>() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, PrivacyPermissionActivity::class.java))
        }
    }

    override fun getViewBinding(): ActivityContainerBinding =
        ActivityContainerBinding.inflate(LayoutInflater.from(this))

    override fun initialization() {
        // After recreation, the fragment manager restores the earlier fragment into the container,
        // so adding again would stack a second copy.
        if (supportFragmentManager.findFragmentById(binding.fcView.id) != null) return
        supportFragmentManager.beginTransaction()
            .add(binding.fcView.id, PrivacyPermissionFragment::class.java, null)
            .commit()
    }
}
