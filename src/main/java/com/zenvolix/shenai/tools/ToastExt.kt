/*
 * Error and success toasts differ only in their icon and both go through ToastKit.show. The Int
 * overloads first resolve a string resource through forString.
 */
package com.zenvolix.shenai.tools

import com.zenvolix.shenai.R

/**
 * 错误提示
 */
fun showErrorToast(msg: String) {
    ToastKit.show(msg, R.drawable.ic_error)
}

fun showErrorToast(strRes: Int) {
    showErrorToast(forString(strRes))
}

/**
 * 成功提示
 */
fun showSuccessToast(msg: String) {
    ToastKit.show(msg, R.drawable.ic_done)
}

fun showSuccessToast(strRes: Int) {
    showSuccessToast(forString(strRes))
}
