/*
 * Callback that dismisses the given HomeFragment's progress dialog when invoked.
 */
package com.zenvolix.shenai.module.home

class DismissProgressAction(private val fragment: HomeFragment) : () -> Unit {
    override fun invoke() {
        fragment.dismissProgressDialog()
    }
}
