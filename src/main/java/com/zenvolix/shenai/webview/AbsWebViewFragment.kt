/*
 * Base for fragments that show one WebView. A subclass supplies the WebView through getWebView,
 * forwards its chrome client's file requests to onAbsShowFileChooser and forwards its navigation
 * hook to updateBridge. At most one file request is pending at a time; it is held in
 * filePathCallback until the launcher's result answers it once and clears it.
 */
package com.zenvolix.shenai.webview

import android.app.Activity
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.viewbinding.ViewBinding
import com.zenvolix.shenai.common.CommonFragment
import com.zenvolix.shenai.mmkv.UserMMKV
import com.zenvolix.shenai.network.HttpKit
import com.zenvolix.shenai.tools.JsonKit

/**
 * 网页页面基类：网页的文件选择，以及注入网页的js对象
 */
abstract class AbsWebViewFragment<VB : ViewBinding> : CommonFragment<VB>() {

    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Registered as a property so the launcher exists before the fragment is created, as the
     * activity result API requires. parseResult covers a single pick, and the clipData fallback
     * covers several.
     */
    private val fileChooser = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val uris = WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data)
            ?: result.data?.clipData?.let { clip -> Array(clip.itemCount) { clip.getItemAt(it).uri } }
        // Any result other than OK answers null, which tells the WebView that no file was chosen.
        filePathCallback?.onReceiveValue(if (result.resultCode == Activity.RESULT_OK) uris else null)
        filePathCallback = null
    }

    abstract fun getWebView(): WebView

    /**
     * 网页选择文件：打开系统的文件选择，结果交给网页
     */
    fun onAbsShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ): Boolean {
        val intent = fileChooserParams?.createIntent() ?: return false
        // A request that is still waiting is answered with null before it is replaced, so no
        // callback is left unanswered.
        this.filePathCallback?.onReceiveValue(null)
        this.filePathCallback = filePathCallback
        return try {
            fileChooser.launch(intent)
            true
        } catch (e: Exception) {
            // If launching throws, the new callback is forgotten and false is returned.
            this.filePathCallback = null
            false
        }
    }

    /**
     * 网页跳转前：目标与 home 同一站点（scheme 与 host）时保留 basic 对象，其他站点的网页不带它
     */
    fun updateBridge(home: String, target: String?) {
        val base = Uri.parse(home)
        val dest = target?.let { Uri.parse(it) }
        if (dest != null && dest.scheme == base.scheme && dest.host == base.host) {
            getWebView().addJavascriptInterface(WebViewJsInterface(), "basic")
        } else {
            getWebView().removeJavascriptInterface("basic")
        }
    }

    /**
     * 注入网页的js对象（名为basic）：网页取登录用户与语言，关闭页面
     */
    inner class WebViewJsInterface {

        /**
         * 当前用户 {uid, token, nickName, avatar, familyUserId}，未登录时为空对象
         */
        @JavascriptInterface
        fun getUserInfo(): String {
            val user = UserMMKV.user ?: return "{}"
            return JsonKit.parseToJson(
                mapOf(
                    "uid" to user.uid,
                    "token" to user.token,
                    "nickName" to user.nickName,
                    "avatar" to user.avatar,
                    "familyUserId" to UserMMKV.currentUserUid
                )
            )
        }

        @JavascriptInterface
        fun getLanguage(): String = HttpKit.getCurrentLanguage()

        /**
         * 关闭网页所在的页面
         */
        @JavascriptInterface
        fun close() {
            // Bridge methods are called off the main thread, so finishing is posted to the UI
            // thread. With no activity attached, nothing happens.
            activity?.runOnUiThread { activity?.finish() }
        }
    }
}
