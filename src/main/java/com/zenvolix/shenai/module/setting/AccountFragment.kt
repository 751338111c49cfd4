/*
 * Shows the stored user's phone under the account-security title. Tapping unregister opens
 * ConfirmLogoutFragment in containerId above this screen, with animations. The transaction is
 * added to the back stack, so going back returns here.
 */
package com.zenvolix.shenai.module.setting

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonFragment
import com.zenvolix.shenai.databinding.FragmentAccountBinding
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.webview.AbsWebViewFragment

class AccountFragment : CommonFragment<FragmentAccountBinding>() {
    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentAccountBinding =
        FragmentAccountBinding.inflate(inflater)

    override fun initialization() {
        setAppBarTitle(R.string.account_security)

        // If no user is stored, the phone text is set to null and shows empty.
        binding.phoneNum.text = UserMMKV.user?.phone
    }

    override fun bindEvent() {
        binding.apply {
            // Uses add rather than replace, so this fragment stays underneath. The four animations
            // are enter, exit, pop-enter and pop-exit, in that order.
            unregister.setOnClickListener {
                //注销账号
                requireActivity().supportFragmentManager.beginTransaction()
                    .setCustomAnimations(
                        R.anim.slide_in,
                        R.anim.fade_out,
                        R.anim.fade_in,
                        R.anim.slide_out
                    )
                    .add(containerId, ConfirmLogoutFragment::class.java, null).apply {
                        if ((this@AccountFragment as CommonFragment<*>) is AbsWebViewFragment) {
                            setMaxLifecycle(this@AccountFragment, Lifecycle.State.STARTED)
                        }
                    }.addToBackStack(null)
                    .commit()

            }
        }

    }

}
