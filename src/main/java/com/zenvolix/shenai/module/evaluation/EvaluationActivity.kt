package com.zenvolix.shenai.module.evaluation

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import com.zenvolix.shenai.common.CommonActivity
import com.zenvolix.shenai.databinding.ActivityContainerBinding

class EvaluationActivity : CommonActivity<ActivityContainerBinding>() {
    override fun getViewBinding(): ActivityContainerBinding = ActivityContainerBinding.inflate(
        LayoutInflater.from(this)
    )

    override fun initialization() {
        if (supportFragmentManager.findFragmentById(binding.fcView.id) != null) return
        supportFragmentManager.beginTransaction().apply {
            // Adds the fragment only when fcView holds none; after recreation the restored
            // EvaluationListFragment is kept instead of stacking a second one.
            add(binding.fcView.id, EvaluationListFragment::class.java, null)
            commit()
        }
    }

    companion object {
        /**
         * Launches with default flags, so a non-Activity context would need
         * FLAG_ACTIVITY_NEW_TASK.
         */
        fun start(context:Context){
            context.startActivity(Intent(context,EvaluationActivity::class.java))
        }
    }
}
