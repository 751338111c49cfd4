/*
 * A function object that hides the given HomeFragment's progress dialog when invoked.
 */
package com.zenvolix.shenai.module.home

/** 停止loading */
internal class DismissLoadingCallback(private val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        fragment.dismissProgressDialog()
    }
}
