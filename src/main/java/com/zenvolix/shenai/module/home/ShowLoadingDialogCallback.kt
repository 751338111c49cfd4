/*
 * Like ShowLoadingCallback, invoking it shows HomeFragment's progress dialog with the loading
 * text.
 */
package com.zenvolix.shenai.module.home

import com.zenvolix.shenai.R

/** 显示loading */
internal class ShowLoadingDialogCallback(private val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        fragment.showProgressDialog(R.string.loading)
    }
}
