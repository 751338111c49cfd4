/*
 * A function object that stops the HomeFragment's pull-to-refresh spinner when invoked.
 */
package com.zenvolix.shenai.module.home

/** 停止刷新 */
internal class RefreshStopCallback(private val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        fragment.binding.refreshLayout.isRefreshing = false
    }
}
