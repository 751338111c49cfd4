/*
 * Starts a container activity for a tongue session and places TongueQuestionFragment in its
 * container. It forwards the session under the same "arg1" key it arrived with.
 */
package com.zenvolix.shenai.tongue

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import androidx.core.os.bundleOf
import com.zenvolix.shenai.common.CommonActivity
import com.zenvolix.shenai.databinding.ActivityContainerBinding
import com.zenvolix.shenai.entity.TongueSession

class TongueReportActivity : CommonActivity<ActivityContainerBinding>() {

    companion object {
        fun start(context: Context, tongueSession: TongueSession) {
            context.startActivity(
                Intent(context, TongueReportActivity::class.java).putExtra("arg1", tongueSession)
            )
        }
    }

    /**
     * Nullable here; a missing extra only fails later, when the question fragment reads its
     * argument with a non-null assertion.
     */
    private val tongueSession by lazy { intent.getParcelableExtra<TongueSession>("arg1") }

    override fun getViewBinding() = ActivityContainerBinding.inflate(LayoutInflater.from(this))

    override fun initialization() {
        supportFragmentManager.beginTransaction()
            .add(binding.fcView.id, TongueQuestionFragment::class.java, bundleOf("arg1" to tongueSession))
            .commit()
    }
}
