/*
 * Shows the service tab as a web page in a WebView, filling in the hooks of AbsWebViewFragment.
 * initialization sets up the WebView settings, the "basic" script bridge and the clients, and
 * doExtra then loads the page, which relies on that setup already being in place. onResume and
 * onPause pass the fragment's lifecycle on to the WebView. onDestroyView tears the WebView down
 * before the base class releases the view.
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

import com.zenvolix.shenai.databinding.FragmentServiceBinding
import com.zenvolix.shenai.webview.AbsWebViewFragment

@SuppressLint("SetJavaScriptEnabled")
class ServiceFragment : AbsWebViewFragment<FragmentServiceBinding>() {
    /**
     * Used twice: as the page loaded in doExtra, and as the reference site handed to updateBridge
     * on each navigation.
     */
    private val url = "https://m-app.vendor.example/#/pagesB/service/index"

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentServiceBinding {
        return FragmentServiceBinding.inflate(inflater)
    }

    override fun initialization() {
        binding.webView.settings.run {
            // File Access
            allowFileAccess = true
            // Script support
            javaScriptEnabled = true
            domStorageEnabled = true
            // New windows
            javaScriptCanOpenWindowsAutomatically = true
            // Cache
            cacheMode = WebSettings.LOAD_DEFAULT
            // Layout
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            // Together with loadWithOverviewMode, this makes pages follow their viewport meta tag
            // and open zoomed out to the screen width.
            useWideViewPort = true
            loadWithOverviewMode = true
            // Http And Https
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            // Location
            setGeolocationEnabled(true)
            // 是否支持缩放
            setSupportZoom(false)
        }
        // Pages of the service site loaded here can call the methods of WebViewJsInterface through
        // a script object named "basic".
        binding.webView.addJavascriptInterface(WebViewJsInterface(), "basic")
        binding.webView.webChromeClient = WebChromeClient()
        binding.webView.webViewClient = object : WebViewClient() {
            // Only pages of the tab's own site keep the "basic" object; other sites load without it.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // A null request or URL is passed on as null; what that means for the bridge is
                // left to updateBridge.
                updateBridge(url, request?.url?.toString())
                // Returning false lets the WebView load the URL itself once the bridge is updated;
                // returning true would cancel the navigation.
                return false
            }
        }
    }

    override fun getWebView(): WebView {
        return binding.webView
    }

    override fun doExtra() {
        binding.webView.loadUrl(url)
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
        // runCatching stops a failure during teardown from skipping super.onDestroyView. The
        // WebView is destroyed last, after loading has stopped and its listeners are cleared, and
        // before super, so the binding can still be reached.
        runCatching {
            binding.webView.run {
                stopLoading()
                webChromeClient = null
                setDownloadListener(null)
                destroy()
            }
        }
        super.onDestroyView()
    }
}
