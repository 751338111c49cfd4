/*
 * Shows the session's inquiry questions as a tappable list and lets the user toggle each one. On
 * commit, it opens the commit screen with the session id and the checked questions. The check
 * state lives on the question objects themselves, so the list binding and the commit filter read
 * the same flags. Back presses go to a confirm-quit dialog while this screen is on top, and are
 * left alone once another screen has been pushed on the back stack.
 */
package com.zenvolix.shenai.tongue

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonFragment
import com.zenvolix.shenai.databinding.FragmentTongueQuestionBinding
import com.zenvolix.shenai.databinding.ItemRvTongueQuestionBinding
import com.zenvolix.shenai.dialog.AlertDialogFragment
import com.zenvolix.shenai.entity.TongueQuestion
import com.zenvolix.shenai.entity.TongueSession
import com.zenvolix.shenai.tools.forString
import com.zenvolix.shenai.webview.AbsWebViewFragment
import com.drake.brv.utils.setup

class TongueQuestionFragment : CommonFragment<FragmentTongueQuestionBinding>() {

    /**
     * Read lazily from the arguments under "arg1"; first use throws if the session is absent, so
     * the caller must always pass it.
     */
    private val tongueSession by lazy { arguments?.getParcelable<TongueSession>("arg1")!! }
    private lateinit var callback: OnBackPressedCallback

    override fun getViewBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): FragmentTongueQuestionBinding {
        return FragmentTongueQuestionBinding.inflate(inflater, container, false)
    }

    override fun initialization() {
        // Back press on the questions never leaves directly: the only exit is confirming the
        // dialog, which finishes the whole activity.
        callback = dispatcher.addCallback {
            AlertDialogFragment.show(parentFragmentManager) {
                setTitle(forString(R.string.alert_tip_title))
                setContent(forString(R.string.confirm_quit_glossoscopy))
                setOnCancel { }
                setOnConfirm { requireActivity().finish() }
            }
        }
        // The commit screen above takes back presses itself (its error dialog backs out to here)
        parentFragmentManager.addOnBackStackChangedListener {
            // With the commit screen pushed, the count is 1, so the quit dialog is disabled;
            // popping back to 0 enables it again.
            callback.isEnabled = parentFragmentManager.backStackEntryCount == 0
        }

        binding.rvQuestion.setup {
            addType<TongueQuestion>(R.layout.item_rv_tongue_question)
            onBind {
                val binding = getBinding<ItemRvTongueQuestionBinding>()
                val model = getModel<TongueQuestion>()
                binding.tongueQ.text = model.name
                // Checked items get the checked rounded-rect background and others the plain one;
                // this runs again on each notifyItemChanged.
                val id =
                    if (model.isCheck) R.drawable.shape_check_round_rect_tran_r5 else R.drawable.shape_round_rect_r5
                binding.tongueQ.setBackgroundResource(id)
            }
            onClick(R.id.tongueQ) {
                val model = getModel<TongueQuestion>()
                // Flips the flag on the shared model and rebinds only that row, so the selection
                // survives scrolling and is exactly what the commit filter sees.
                model.isCheck = model.isCheck.not()
                notifyItemChanged(this.modelPosition)
            }
        }.models = tongueSession.inquiry_questions
    }

    override fun bindEvent() {
        binding.commit.setOnClickListener {
            commitQuestion()
        }
    }

    // 提交问卷信息
    private fun commitQuestion(skip: Boolean = false) {
        // Keeps the checked questions in their list order; with skip true, an empty list is sent
        // instead.
        val question = if (skip) listOf() else tongueSession.inquiry_questions.filter { it.isCheck }
        // The commit screen receives the session id under "arg1" and a copied ArrayList of the
        // selection under "arg2".
        val bundle = bundleOf("arg1" to tongueSession.session_id).apply { putParcelableArrayList("arg2", ArrayList(question)) }
        val fragment: CommonFragment<*> = this
        fragment.requireActivity().supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out)
            .add(fragment.containerId, TongueQuestionCommitFragment::class.java, bundle)
            .apply { if (fragment is AbsWebViewFragment) setMaxLifecycle(fragment, Lifecycle.State.STARTED) }
            .addToBackStack(null)
            .commit()
    }
}
