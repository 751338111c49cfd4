/*
 * Shows the current user's questionnaire evaluation history as a pull-to-refresh list. doExtra
 * runs the first refresh, with a progress dialog shown around it. refresh posts the main and
 * family user ids and parses the reply as a list of EvaluationHistoryResult. It then puts those
 * models in the list and ends the refresh animation. Each row shows a cover, a name and a date,
 * and a result link that opens the result in a web view.
 */
package com.zenvolix.shenai.module.evaluation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonFragment
import com.zenvolix.shenai.common.Constants
import com.zenvolix.shenai.databinding.FragmentEvaluationHistoryListBinding
import com.zenvolix.shenai.databinding.ItemRvEvaluationHistoryBinding
import com.zenvolix.shenai.entity.EvaluationHistoryResult
import com.zenvolix.shenai.image.ImageKit
import com.zenvolix.shenai.image.ImageKit.loadOssUrl
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.network.ResultBodyArrayParser
import com.zenvolix.shenai.network.execute
import com.zenvolix.shenai.network.launchX
import com.zenvolix.shenai.network.postRequest
import com.zenvolix.shenai.tools.TimeKit.toPatternString
import com.zenvolix.shenai.tools.forString
import com.zenvolix.shenai.webview.WebViewActivity
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.setModels
import com.drake.brv.utils.setup
import rxhttp.toAwait
import rxhttp.wrapper.cache.CacheMode
import kotlin.reflect.jvm.javaType
import kotlin.reflect.typeOf

/**
 * 测评历史记录
 */
class EvaluationHistoryFragment : CommonFragment<FragmentEvaluationHistoryListBinding>() {

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentEvaluationHistoryListBinding =
        FragmentEvaluationHistoryListBinding.inflate(inflater, container, false)

    override fun initialization() {

        setAppBarTitle(R.string.history_evaluation)
        // Load-more starts disabled, and refresh disables it again after every load, because the
        // whole history comes back in one response.
        binding.refreshLayout.setEnableLoadMore(false)

        binding.evaluationList.setup {
            addType<EvaluationHistoryResult>(R.layout.item_rv_evaluation_history)
            onBind {
                val model = getModel<EvaluationHistoryResult>()
                val itemBinding = getBinding<ItemRvEvaluationHistoryBinding>()
                val pid = model.questionnairePid

                ImageKit.with(context).loadOssUrl(model.coverUrl).placeHolder().into(itemBinding.articleCover)
                itemBinding.evaluationTitle.setText(model.questionnaireName)
                // The date is formatted as month/day with no year, so a row reads as the label
                // followed by " : 03/07".
                itemBinding.evaluationTime.setText(forString(R.string.evaluate_time) + " : " + model.createTime.toPatternString("MM/dd"))
                // The result view is shown only for questionnaires that have a result, which is
                // the same check the click handler makes.
                itemBinding.evaluationResult.setVisibility(if (Constants.Questionnaire.isThisQuestionnaireHasResult(pid)) View.VISIBLE else View.GONE)
            }
        }

    }

    override fun bindEvent() {

        binding.evaluationList.bindingAdapter.onClick(R.id.evaluationResultLayout) {
            val item = getModel<EvaluationHistoryResult>()
            val pid = item.questionnairePid
            // Pid 1 never opens a result page, even when its result view is visible.
            if (pid != 1L && Constants.Questionnaire.isThisQuestionnaireHasResult(pid)) {
                WebViewActivity.showEvaluationResult(requireContext(), pid, item.questionnaireName)
            }
        }

        binding.refreshLayout.setOnRefreshListener {
            lifecycleScope.launchX {
                refresh()
            }
        }

        binding.refreshLayout.setOnLoadMoreListener {
            lifecycleScope.launchX {
                loadMore()
            }
        }

    }

    override fun doExtra() {
        // Only the first refresh runs between showProgressDialog and dismissProgressDialog, while
        // pull-to-refresh reloads use the layout's own indicator.
        lifecycleScope.execute({
            refresh()
        }, null, {
            showProgressDialog(R.string.loading)
        }, {
            dismissProgressDialog()
        })
    }

    suspend fun refresh() {
        // With this cache mode, the request goes to the network first and falls back to cached
        // data if it fails. Either id may be null when no user is stored.
        val models = postRequest("/questionnaire/result/history", hashMapOf(
            "mainUserId" to UserMMKV.user?.uid,
            "familyUserId" to UserMMKV.currentUserUid
        ), false, false, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
            .toAwait(ResultBodyArrayParser<EvaluationHistoryResult>(typeOf<EvaluationHistoryResult>().javaType))
            .await()
        // The list's contents are replaced by the new models rather than appended to.
        binding.evaluationList.setModels(models)
        binding.refreshLayout.finishRefresh()
        binding.refreshLayout.setEnableLoadMore(false)
    }

    // The history is loaded in one request, so there is nothing more to load
    suspend fun loadMore() {

    }

}
