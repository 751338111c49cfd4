/*
 * Runs a two-step account cancellation. Cancel leaves the screen at once. The cancel-account
 * button asks for confirmation in an AlertDialogFragment, and confirming calls logout. Logout
 * shows progress briefly, then a single-button explanation dialog whose confirm leaves the screen
 * through the same back dispatch.
 */
package com.zenvolix.shenai.module.setting

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonFragment
import com.zenvolix.shenai.databinding.FragmentLogoutConfirmBinding
import com.zenvolix.shenai.dialog.AlertDialogFragment
import com.zenvolix.shenai.network.launchX
import com.zenvolix.shenai.tools.forString
import kotlinx.coroutines.delay

class ConfirmLogoutFragment : CommonFragment<FragmentLogoutConfirmBinding>() {
    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentLogoutConfirmBinding = FragmentLogoutConfirmBinding.inflate(inflater)


    override fun bindEvent() {
        binding.apply {
            cancel.setOnClickListener {
                // When opened from AccountFragment's back-stack transaction, this back dispatch
                // returns to the account screen.
                dispatcher.onBackPressed()
            }

            cancelAccount.setOnClickListener {
                AlertDialogFragment().apply {
                    setContent(R.string.sure_to_logout.forString())
                    setOnConfirm {
                        logout()
                    }
                }.show(parentFragmentManager, null)

            }
        }
    }

    private fun logout() {
        // Runs in lifecycleScope, so the coroutine is tied to this fragment's lifecycle.
        lifecycleScope.launchX {
            showProgressDialog(R.string.operating)
            // The fixed 500 ms delay is the only step between showing and dismissing the progress
            // dialog.
            delay(500)
            dismissProgressDialog()
            AlertDialogFragment().apply {
                setContent(R.string.logout_explain.forString())
                // Only the confirm button is shown, so the single way out is the back dispatch
                // below.
                setShowCancelBtn(false)
                setConfirmStr(R.string.i_known.forString())
                setOnConfirm {
                    dispatcher.onBackPressed()
                }
            }.show(parentFragmentManager, null)
        }
    }
}
