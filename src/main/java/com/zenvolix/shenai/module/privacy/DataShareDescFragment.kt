/*
 * A static page that only inflates its layout, with no state or events of its own.
 */
package com.zenvolix.shenai.module.privacy

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenvolix.shenai.common.CommonFragment
import com.zenvolix.shenai.databinding.FragmentDataShareDescBinding

/**
 * 数据共享说明
 */
class DataShareDescFragment : CommonFragment<FragmentDataShareDescBinding>() {

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentDataShareDescBinding =
        FragmentDataShareDescBinding.inflate(inflater, container, false)
}
