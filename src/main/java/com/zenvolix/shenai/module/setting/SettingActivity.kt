/*
 * Hosts one of three settings screens in a single container, chosen by the "operateAction" int
 * extra. The companion start functions set that extra, 1 for about or 2 for user info, or leave it
 * out for the main settings screen.
 */
package com.zenvolix.shenai.module.setting

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import com.zenvolix.shenai.common.CommonActivity
import com.zenvolix.shenai.databinding.ActivityContainerBinding

class SettingActivity : CommonActivity<ActivityContainerBinding>() {

    /**
     * Read once on first use; a missing extra gives 0, the main settings screen.
     */
    private val type : Int by lazy {
        intent.getIntExtra("operateAction", 0)
    }

    override fun getViewBinding(): ActivityContainerBinding {
        return ActivityContainerBinding.inflate(LayoutInflater.from(this))
    }

    override fun initialization() {
        supportFragmentManager.beginTransaction().apply {
            // Any value other than 0, 1 or 2 adds no fragment, so an empty transaction is
            // committed and the container stays blank.
            when(type) {
                0 -> add(binding.fcView.id, SettingFragment::class.java, null)
                1 -> add(binding.fcView.id, AboutFragment::class.java, null)
                2 -> add(binding.fcView.id, UserInfoFragment::class.java, null)
            }

        }.commit()
    }

    companion object {
        /**
         * Puts no extra, so type falls back to 0.
         */
        fun start(context: Context) {
            context.startActivity(
                Intent(context, SettingActivity::class.java)
            )
        }

        fun startAbout(context: Context) {
            val intent = Intent(context, SettingActivity::class.java)
            intent.putExtra("operateAction", 1)
            context.startActivity(intent)
        }

        fun startUserInfo(context: Context) {
            val intent = Intent(context, SettingActivity::class.java)
            intent.putExtra("operateAction", 2)
            context.startActivity(intent)
        }
    }
}
