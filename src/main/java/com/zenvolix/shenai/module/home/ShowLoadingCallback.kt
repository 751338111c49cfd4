/*
 * A function object that shows HomeFragment's progress dialog with the loading string.
 */
package com.zenvolix.shenai.module.home

import com.zenvolix.shenai.R

/** 显示加载中 */
internal class ShowLoadingCallback(private val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        fragment.showProgressDialog(R.string.loading)
    }
}
