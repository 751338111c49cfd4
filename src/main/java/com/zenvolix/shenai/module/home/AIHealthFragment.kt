/*
 * Hosts the AI health tab in one WebView. initialization turns on JavaScript and DOM storage,
 * registers the "basic" bridge and sends link navigation through updateBridge, and doExtra loads
 * Api.H5.AI_HEALTH. The lifecycle overrides pass resume and pause on to the WebView and stop and
 * destroy it together with the view.
 */
package com.zenvolix.shenai.module.home

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zenvolix.shenai.databinding.FragmentAiHealthBinding
import com.zenvolix.shenai.network.Api
import com.zenvolix.shenai.webview.AbsWebViewFragment

/**
 * AI健康页签：网页Api.H5.AI_HEALTH，js对象名为basic
 */
@SuppressLint("SetJavaScriptEnabled")
class AIHealthFragment : AbsWebViewFragment<FragmentAiHealthBinding>() {
    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentAiHealthBinding {
        return FragmentAiHealthBinding.inflate(inflater)
    }

    override fun initialization() {
        binding.webView.settings.run {
            javaScriptEnabled = true
            domStorageEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
            useWideViewPort = true
            loadWithOverviewMode = true
            // Lets a secure page load some insecure subresources instead of blocking all of them.
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            setSupportZoom(false)
        }
        // A loadUrl call does not pass through shouldOverrideUrlLoading, so the first page gets
        // the bridge only from this line.
        binding.webView.addJavascriptInterface(WebViewJsInterface(), "basic")
        binding.webView.webChromeClient = WebChromeClient()
        binding.webView.webViewClient = object : WebViewClient() {
            // Only pages of the tab's own site keep the "basic" object; other sites load without it.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                updateBridge(Api.H5.AI_HEALTH, request?.url?.toString())
                // Returning false lets the WebView load the URL itself; the override only changes
                // the bridge.
                return false
            }
        }
    }

    override fun getWebView(): WebView {
        return binding.webView
    }

    override fun doExtra() {
        binding.webView.loadUrl(Api.H5.AI_HEALTH)
    }

    override fun onResume() {
        super.onResume()
        binding.webView.onResume()
    }

    override fun onPause() {
        super.onPause()
        binding.webView.onPause()
    }

    override fun onDestroyView() {
        // Any failure while stopping or destroying is swallowed, so super.onDestroyView still
        // runs.
        runCatching {
            binding.webView.run {
                stopLoading()
                webChromeClient = null
                destroy()
            }
        }
        super.onDestroyView()
    }
}
