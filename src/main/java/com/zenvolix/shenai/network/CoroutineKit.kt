/*
 * Wraps coroutine launches so any failure other than cancellation is logged under TAG and turned
 * into text by getErrorMsg. launchX only toasts that text, while execute also wraps the block in
 * optional start, error and finally callbacks. The @JvmName variants give Java callers the same
 * functions with the scope passed explicitly.
 */
package com.zenvolix.shenai.network

import com.zenvolix.shenai.R
import com.zenvolix.shenai.tools.LogKit
import com.zenvolix.shenai.tools.forString
import com.zenvolix.shenai.tools.showErrorToast
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

private const val TAG = "CoroutineKit"

/**
 * 启动协程，异常时记录日志并提示
 */
fun CoroutineScope.launchX(block: suspend CoroutineScope.() -> Unit): Job = launch {
    try {
        block()
    } catch (e: CancellationException) {
        // Rethrowing lets cancellation end the coroutine quietly instead of showing an error
        // toast.
        throw e
    } catch (e: Throwable) {
        LogKit.e(TAG, getErrorMsg(e))
        showErrorToast(getErrorMsg(e))
    }
}

@JvmName("launchXIn")
fun launchX(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.launchX(block)

/**
 * 执行请求：先onStart，再执行block，异常交给onError（为null时提示错误），最后onFinally
 */
fun CoroutineScope.execute(
    block: suspend (CoroutineScope) -> Unit,
    onError: ((Throwable) -> Unit)? = null,
    onStart: (() -> Unit)? = null,
    onFinally: (() -> Unit)? = null
): Job = launch {
    try {
        // onStart sits inside try, so an exception there also reaches onError and onFinally.
        onStart?.invoke()
        block(this)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        LogKit.e(TAG, getErrorMsg(e))
        if (onError != null) onError(e) else showErrorToast(getErrorMsg(e))
    } finally {
        // Runs on success, error and cancellation alike, so paired UI such as a progress dialog is
        // closed in every case.
        onFinally?.invoke()
    }
}

@JvmName("executeIn")
fun execute(
    coroutineScope: CoroutineScope,
    req: suspend (CoroutineScope) -> Unit,
    onError: ((Throwable) -> Unit)? = null,
    onRequest: (() -> Unit)? = null,
    onComplete: (() -> Unit)? = null
): Job = coroutineScope.execute(req, onError, onRequest, onComplete)

/**
 * 异常转为提示文字
 */
fun getErrorMsg(throwable: Throwable): String = when (throwable) {
    is ResultBodyException -> throwable.message ?: forString(R.string.unknown_error)
    is UnknownHostException, is ConnectException, is SocketTimeoutException -> forString(R.string.connect_failure)
    is IOException -> throwable.message ?: forString(R.string.connect_failure)
    else -> throwable.message ?: forString(R.string.unknown_error)
}
