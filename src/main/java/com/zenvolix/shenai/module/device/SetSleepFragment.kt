/*
 * Science-sleep settings screen with no logic of its own: it titles the app bar and sends
 * back-arrow taps to the dispatcher's back handling, and it neither loads nor saves any setting.
 */
package com.zenvolix.shenai.module.device

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonFragment
import com.zenvolix.shenai.databinding.FragmentSetSleepBinding

class SetSleepFragment: CommonFragment<FragmentSetSleepBinding>() {

    override fun getViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) = FragmentSetSleepBinding.inflate(inflater, container, false)

    override fun initialization() {
        setAppBarTitle(R.string.science_sleep)
    }

    override fun bindEvent() {

        binding.appBar.appBack.setOnClickListener {
            dispatcher.onBackPressed()
        }

    }

}
