/*
 * Sends a tongue session's answers to the diagnosis endpoint while an analyzing GIF plays, then
 * branches on the response code. Session id and answers are read lazily from the fragment
 * arguments. A code of 200 opens the web report for the same session and finishes the host
 * activity. Any other code shows a one-button alert whose confirm navigates back.
 */
package com.zenvolix.shenai.tongue

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonFragment
import com.zenvolix.shenai.databinding.FragmentTongueQuestionCommitBinding
import com.zenvolix.shenai.dialog.AlertDialogFragment
import com.zenvolix.shenai.entity.TongueQuestion
import com.zenvolix.shenai.entity.TongueReport
import com.zenvolix.shenai.image.ImageKit
import com.zenvolix.shenai.network.ResultBodyParser
import com.zenvolix.shenai.network.launchX
import com.zenvolix.shenai.network.postRequest
import com.zenvolix.shenai.tools.forString
import com.zenvolix.shenai.webview.WebViewActivity
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import rxhttp.toAwait
import rxhttp.wrapper.cache.CacheMode

class TongueQuestionCommitFragment : CommonFragment<FragmentTongueQuestionCommitBinding>() {
    /**
     * A missing argument gives an empty session id, which is still sent rather than rejected.
     */
    private val sessionId by lazy { arguments?.getString(ARG_1) ?: "" }
    /**
     * This is null when the argument is absent, and the null goes into the request map unchanged.
     */
    private val answers by lazy {
        arguments?.getParcelableArrayList<TongueQuestion>(ARG_2)
    }

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentTongueQuestionCommitBinding {
        return FragmentTongueQuestionCommitBinding.inflate(inflater, container, false)
    }

    @OptIn(ExperimentalStdlibApi::class)
    @Suppress("DuplicatedCode")
    override fun initialization() {
        ImageKit.with(this).asGif().load(R.mipmap.img_tongue_analyzing).into(binding.gifLoading)
        lifecycleScope.launchX {
            // The request goes to the network first and falls back to the cache if the request
            // fails. Only code and msg of the parsed result are used here.
            val remoteTongueReport = postRequest(
                "/diagnoseTongue/diagnoseTongueReport",
                hashMapOf("session_id" to sessionId, "answers" to answers),
                false,
                false,
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
            ).toAwait(ResultBodyParser<TongueReport>(typeOf<TongueReport>().javaType)).await()
            if (remoteTongueReport.code != 200) {
                AlertDialogFragment().apply {
                    title = forString(R.string.alert_tip_title)
                    content = remoteTongueReport.msg ?: "服务端处理失败，请稍后再试"
                    showCancelBtn = false
                    // Confirm navigates back through dispatcher instead of retrying the
                    // submission.
                    onConfirm = { dispatcher.onBackPressed() }
                }.show(parentFragmentManager, null)
            } else {
                WebViewActivity.showTongueReport(requireContext(), sessionId)
                // Finishing the activity removes the analyzing screen from the back stack behind
                // the report.
                requireActivity().finish()
            }
        }
    }

    companion object {
        private const val ARG_1 = "arg1"
        private const val ARG_2 = "arg2"
    }
}
