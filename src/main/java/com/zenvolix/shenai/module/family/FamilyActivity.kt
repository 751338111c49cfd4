/*
 * Hosts the family screens: start() opens this activity from any Context, and initialization()
 * places FamilyListFragment into the fcView container of ActivityContainerBinding as the first
 * screen shown.
 */
package com.zenvolix.shenai.module.family

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import com.zenvolix.shenai.common.CommonActivity
import com.zenvolix.shenai.databinding.ActivityContainerBinding

class FamilyActivity : CommonActivity<ActivityContainerBinding>() {

    companion object {

        /**
         * 跳转
         */
        fun start(context: Context) {
            val starter = Intent(context, FamilyActivity::class.java)
            context.startActivity(starter)
        }
    }

    override fun getViewBinding(): ActivityContainerBinding {
        return ActivityContainerBinding.inflate(LayoutInflater.from(this))
    }

    override fun initialization() {
        val trans = supportFragmentManager.beginTransaction()
        // The fragment manager creates FamilyListFragment itself from its class, with no arguments
        // bundle.
        trans.add(binding.fcView.id, FamilyListFragment::class.java, null)
        trans.commit()
    }
}
