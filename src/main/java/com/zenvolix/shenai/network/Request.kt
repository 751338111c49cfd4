/*
 * Builds RxHttp requests for GET, POST and DELETE and adjusts parameter values on the way, always
 * sending a CharSequence as a String; callers then pick a parser and await. Only getRequest can
 * attach LoadingListener, which shows and hides a progress dialog on the top activity by posting
 * to the main thread.
 */
package com.zenvolix.shenai.network

import android.os.Handler
import android.os.Looper
import com.zenvolix.shenai.R
import com.zenvolix.shenai.common.CommonActivity
import com.zenvolix.shenai.tools.AppKit
import com.zenvolix.shenai.tools.JsonKit
import okhttp3.Call
import okhttp3.EventListener
import java.io.IOException
import rxhttp.wrapper.cache.CacheMode
import rxhttp.wrapper.param.RxHttp

/**
 * GET请求，参数拼在地址上；paramIsJson为true时，非基本类型的参数值以json文本发送；
 * forceShowLoading为true时，请求期间在当前页面显示加载框
 */
fun getRequest(
    urlPath: String,
    param: Map<String, Any?>?,
    paramIsJson: Boolean = false,
    forceShowLoading: Boolean = false,
    cacheMode: CacheMode = CacheMode.ONLY_NETWORK
): RxHttp {
    val request = RxHttp.get(urlPath).setCacheMode(cacheMode)
    if (forceShowLoading) request.eventListener(LoadingListener())
    param?.forEach { (key, value) ->
        request.add(key, if (paramIsJson && value != null && !isPlain(value)) JsonKit.parseToJson(value) else plainValue(value))
    }
    return request
}

/**
 * 请求开始时在栈顶页面显示加载框，结束或失败时关闭
 */
private class LoadingListener : EventListener() {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the activity the dialog was shown on, so dismiss closes it there even if another
     * screen is on top by then; each request gets its own listener.
     */
    private var activity: CommonActivity<*>? = null

    override fun callStart(call: Call) {
        // Events may arrive on a network thread; posting to the main looper keeps dialog work on
        // the UI thread and in order, so the dismiss runs after the show.
        handler.post {
            activity = AppKit.obtain().topActivity as? CommonActivity<*>
            activity?.showProgressDialog(R.string.loading)
        }
    }

    override fun callEnd(call: Call) = dismiss()

    override fun callFailed(call: Call, ioe: IOException) = dismiss()

    override fun canceled(call: Call) = dismiss()

    private fun dismiss() {
        handler.post { activity?.dismissProgressDialog() }
    }
}

private fun isPlain(value: Any) = value is CharSequence || value is Number || value is Boolean

/**
 * POST请求，参数以json发送
 */
fun postRequest(
    url: String,
    params: Map<String, Any?>,
    encrypt: Boolean = false,
    login: Boolean = false,
    cacheMode: CacheMode = CacheMode.ONLY_NETWORK
): RxHttp = RxHttp.postJson(url).addAll(params.mapValues { plainValue(it.value) }).setCacheMode(cacheMode)

/**
 * DELETE请求，paramIsJson为true时参数以json发送，否则拼在地址上
 */
fun deleteRequest(url: String, params: Map<String, Any?>, paramIsJson: Boolean = false): RxHttp {
    val request = if (paramIsJson) RxHttp.deleteJson(url) else RxHttp.deleteForm(url)
    return request.addAll(params.mapValues { plainValue(it.value) })
}

/**
 * 只读缓存的GET请求，没有缓存时失败
 */
fun getCacheOnly(url: String, params: Map<String, Any?>): RxHttp =
    getRequest(url, params, cacheMode = CacheMode.ONLY_CACHE)

// 输入框的文字等CharSequence按字符串发送
private fun plainValue(value: Any?): Any? = if (value is CharSequence) value.toString() else value
