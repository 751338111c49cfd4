/*
 * Shows a paged list of questionnaires for the signed-in user and the selected family member,
 * fetched from /questionnaire/app/page in pages of 30. initialization sets the title, turns the
 * app bar's more button into a history icon and binds each row. bindEvent wires the history
 * button, row taps, pull-to-refresh and load-more. doExtra runs the first refresh behind a
 * progress dialog. refresh replaces the whole list, while loadMore appends the next page using the
 * last row's pid as the cursor.
 */
package com.zenvolix.shenai.module.evaluation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.fragment.app.commit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonFragment
import com.zenvolix.shenai.databinding.FragmentEvaluationListBinding
import com.zenvolix.shenai.databinding.ItemRvEvaluationBinding
import com.zenvolix.shenai.entity.Questionnaire
import com.zenvolix.shenai.image.ImageKit
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.network.ResultBodyArrayParser
import com.zenvolix.shenai.network.execute
import com.zenvolix.shenai.network.getRequest
import com.zenvolix.shenai.network.launchX
import com.zenvolix.shenai.tools.forString
import com.zenvolix.shenai.webview.AbsWebViewFragment
import com.zenvolix.shenai.webview.WebViewActivity
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import kotlin.reflect.typeOf
import kotlin.reflect.javaType
import rxhttp.toAwait
import rxhttp.wrapper.cache.CacheMode

class EvaluationListFragment : CommonFragment<FragmentEvaluationListBinding>() {
    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentEvaluationListBinding {
        return FragmentEvaluationListBinding.inflate(inflater, container, false)
    }

    override fun initialization() {
        setAppBarTitle(R.string.health_evaluation)
        // The more view is looked up from the root layout, and the !! throws if the layout has no
        // view with that id.
        binding.root.findViewById<ImageView>(R.id.more)!!.setImageResource(R.drawable.ic_history)
        binding.root.findViewById<View>(R.id.more)!!.isVisible = true
        binding.evaluationList.setup {
            addType<Questionnaire>(R.layout.item_rv_evaluation)
            onBind {
                val model = getModel<Questionnaire>()
                val binding = getBinding<ItemRvEvaluationBinding>()
                val qNumStr =
                    context.resources.getQuantityString(R.plurals.questionnaire_count, 0, model.questionNum)
                // A null or empty lastDate shows the not-evaluated text; otherwise the row reads
                // the label, then " : ", then the raw date string.
                val lastTest = if (model.lastDate.isNullOrEmpty()) {
                    R.string.not_evaluate_yet.forString()
                } else {
                    R.string.recently_evaluate_time.forString() + " : " + model.lastDate
                }
                binding.evaluationTitle.text = model.title
                binding.evaluationSummary.text = model.explains
                binding.evaluationDesc.text = "$qNumStr | $lastTest"
                ImageKit.run {
                    ImageKit.with(context).loadOssUrl(model.coverUrl).placeHolder().centerCrop()
                        .into(binding.articleCover)
                }
            }
        }
    }

    override fun bindEvent() {
        binding.root.findViewById<View>(R.id.more)!!.setOnClickListener {
            // The history fragment is added to this fragment's own container, so it covers this
            // list rather than replacing it, and the back stack entry lets back remove it.
            val containId = containerId
            requireActivity().supportFragmentManager
                .commit {
                    setCustomAnimations(
                        com.zenvolix.shenai.R.anim.slide_in,
                        com.zenvolix.shenai.R.anim.fade_out,
                        com.zenvolix.shenai.R.anim.fade_in,
                        com.zenvolix.shenai.R.anim.slide_out
                    )
                    add(containId, EvaluationHistoryFragment::class.java, null)
                    // This check only passes when the fragment is an AbsWebViewFragment, and then
                    // its lifecycle is capped at STARTED while it is covered.
                    if (this@EvaluationListFragment is AbsWebViewFragment<*>) {
                        setMaxLifecycle(this@EvaluationListFragment, Lifecycle.State.STARTED)
                    }
                    addToBackStack(null)
                }
        }
        binding.evaluationList.bindingAdapter.onClick(R.id.evaluationItemLayout) {
            val model = getModel<Questionnaire>()
            // Each tapped row opens its questionnaire detail in WebViewActivity by pid.
            WebViewActivity.showEvaluationDetail(requireContext(), model.pid)
        }
        binding.refreshLayout.setOnRefreshListener {
            launchX(lifecycleScope) {
                refresh()
            }
        }
        binding.refreshLayout.setOnLoadMoreListener {
            launchX(lifecycleScope) {
                loadMore()
            }
        }
    }

    override fun doExtra() {
        // No error handler is passed; the dialog is shown before refresh starts and dismissed when
        // it ends.
        execute(lifecycleScope, { refresh() }, null, { showProgressDialog(R.string.loading) }, { dismissProgressDialog() })
    }

    @OptIn(ExperimentalStdlibApi::class)
    private suspend fun refresh() {
        // Without a signed-in user no request is sent.
        val userId = UserMMKV.user?.uid ?: return
        val params = hashMapOf<String, Any>().apply {
            put("mainUserId", userId)
            // currentUserUid must be set, or the !! throws before any request.
            put("familyUserId", UserMMKV.currentUserUid!!)
            put("pageSize", 30)
        }
        // The request goes to the network first and reads the cached response only if the network
        // call fails.
        val list = getRequest("/questionnaire/app/page", params, false, false, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
            .toAwait(ResultBodyArrayParser<Questionnaire>(typeOf<Questionnaire>().javaType)).await()
        // Assigning models replaces every row, so a refresh drops pages added by earlier load-more
        // calls.
        binding.evaluationList.models = list
        binding.refreshLayout.finishRefresh()
        // a page shorter than the page size means there is nothing more to load
        binding.refreshLayout.setEnableLoadMore(list.size >= 30)
    }

    @OptIn(ExperimentalStdlibApi::class)
    private suspend fun loadMore() {
        // loadMore stops when there are no models or the last row is not a Questionnaire with a
        // pid. For example, after a first page of 30 whose last pid is 57, the next request sends
        // fieldIndex 57.
        val lastPid = (binding.evaluationList.models?: return)
            .lastOrNull()
            ?.let { it as? Questionnaire }
            ?.pid
            ?: return
        val userId = UserMMKV.user?.uid ?: return
        val params = hashMapOf<String, Any>().apply {
            put("mainUserId", userId)
            put("familyUserId", UserMMKV.currentUserUid!!)
            put("pageSize", 30)
            // the next page starts after the last loaded item
            put("fieldIndex", lastPid)
        }
        val list = getRequest("/questionnaire/app/page", params, false, false, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
            .toAwait(ResultBodyArrayParser<Questionnaire>(typeOf<Questionnaire>().javaType)).await()
        // An empty page ends paging by disabling load-more. A non-empty page is appended, and
        // load-more stays enabled even if the page has fewer than 30 rows, so paging stops only
        // when a later request returns nothing.
        if (list.isEmpty()) {
            binding.refreshLayout.finishLoadMore()
            binding.refreshLayout.setEnableLoadMore(false)
        } else {
            binding.evaluationList.bindingAdapter.addModels(list)
            binding.refreshLayout.finishLoadMore()
        }
    }
}
