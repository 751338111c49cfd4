/*
 * Shows UserInfoSetFragment inside the shared container layout; callers open the screen through
 * start, and initialization places the fragment in the fcView container.
 */
package com.zenvolix.shenai.module.login

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import com.zenvolix.shenai.common.CommonActivity
import com.zenvolix.shenai.databinding.ActivityContainerBinding

class UserInfoSetActivity : CommonActivity<ActivityContainerBinding>() {

    override fun getViewBinding(): ActivityContainerBinding =
        ActivityContainerBinding.inflate(LayoutInflater.from(this))

    override fun initialization() {
        supportFragmentManager.beginTransaction().apply {
            supportFragmentManager.beginTransaction().apply {
                // Passing the fragment class with a null arguments bundle lets the fragment
                // manager create the instance itself, with no arguments.
                add(binding.fcView.id, UserInfoSetFragment::class.java, null)
            }.commit()
        }.commit()
    }

    companion object {
        /**
         * The intent carries no extras, so this screen takes no input from its caller.
         */
        fun start(context: Context) =
            context.startActivity(Intent(context, UserInfoSetActivity::class.java))
    }
}
