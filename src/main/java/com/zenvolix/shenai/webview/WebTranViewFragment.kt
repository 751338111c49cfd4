/*
 * Shows a web page in a WebView, using the target URL, app-bar title and optional POST body taken
 * from the fragment arguments. initialization configures back handling, WebView settings, a
 * JavaScript bridge and clients that keep each link inside this WebView; doExtra then loads the
 * page. originalUrlS is shared by the WebViewClient, which records the first finished page, and
 * the back callback, which reads it. The lifecycle overrides forward pause and resume to the
 * WebView and tear it down with the view.
 */
package com.zenvolix.shenai.webview

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.view.isVisible
import com.zenvolix.shenai.databinding.FragmentWebTranViewBinding
import com.zenvolix.shenai.tools.LogKit

class WebTranViewFragment : AbsWebViewFragment<FragmentWebTranViewBinding>() {

    private lateinit var callback: OnBackPressedCallback

    /**
     * First URL reported by onPageFinished; set once, never overwritten by later pages.
     */
    private var originalUrlS: String? = null

    /**
     * Each argument is read once on first use; a missing argument or bundle yields an empty
     * string.
     */
    private val url by lazy { arguments?.getString("arg1") ?: "" }
    private val title by lazy { arguments?.getString("arg2") ?: "" }
    private val moreAction by lazy { arguments?.getString("arg3") ?: "" }
    private val extraContent by lazy { arguments?.getString("arg4") ?: "" }


    override fun getWebView(): WebView {
        return binding.webView
    }

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentWebTranViewBinding {
        return FragmentWebTranViewBinding.inflate(inflater, container, false)
    }

    override fun initialization() {
        setAppBarTitle(title)
        callback = dispatcher.addCallback {
            // If the first finished page is on support.qq.com and the WebView is still showing it,
            // back leaves the fragment instead of walking history.
            if ((originalUrlS?.contains("support.qq.com") == true) && (originalUrlS == binding.webView.url)) {
                // The callback is disabled before dispatching so the dispatcher passes the event
                // on rather than calling this callback again.
                callback.isEnabled = false
                dispatcher.onBackPressed()
                return@addCallback
            }
            if (binding.webView.canGoBack()) {
                // Passes the URL of the entry one step back in history; getItemAtIndex can return
                // null, so that URL may be null.
                binding.webView.copyBackForwardList().let { updateBridge(url, it.getItemAtIndex(it.currentIndex - 1)?.url) }
                binding.webView.goBack()
            } else {
                callback.isEnabled = false
                dispatcher.onBackPressed()
            }
        }
        binding.webView.settings.apply {
            allowFileAccess = true
            javaScriptEnabled = true
            domStorageEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            cacheMode = WebSettings.LOAD_DEFAULT
            layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
            useWideViewPort = true
            loadWithOverviewMode = true
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            setGeolocationEnabled(true)
            setSupportZoom(false)
            userAgentString += ";ShenAICZW"
        }
        // The page's JavaScript reaches WebViewJsInterface under the name "basic".
        binding.webView.addJavascriptInterface(WebViewJsInterface(), "basic")
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                return onAbsShowFileChooser(webView, filePathCallback, fileChooserParams)
            }
        }
        binding.webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // A null request falls back to the default; otherwise every navigation is loaded
                // in this WebView and true stops the WebView loading it a second time.
                val uri = request?.url ?: return super.shouldOverrideUrlLoading(view, request)
                super.shouldOverrideUrlLoading(view, request)
                updateBridge(url, uri.toString())
                view?.loadUrl(uri.toString())
                return true
            }

            /**
             * 记录首次加载完成的原始地址
             */
            override fun onPageFinished(view: WebView?, url: String?) {
                // Elvis keeps the first value; here url is the parameter, not the fragment's url
                // property.
                originalUrlS = originalUrlS ?: url
                super.onPageFinished(view, url)
            }
        }

    }

    override fun bindEvent() {
        binding.appBar.appBack.setOnClickListener {
            dispatcher.onBackPressed()
        }
    }

    override fun doExtra() {
        LogKit.d(javaClass.simpleName, "打开H5页面 url:${this.url}")
        // The app bar is shown only for URLs starting with this prefix.
        binding.appBar.root.isVisible = url.startsWith("https://m-portal.example")
        // An empty extraContent gives a GET; otherwise its bytes (UTF-8) are POSTed to url.
        if (extraContent.isEmpty()) {
            binding.webView.loadUrl(url)
        } else {
            binding.webView.postUrl(url, extraContent.toByteArray())
        }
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
        // runCatching swallows any failure here, such as callback never having been initialised,
        // so super.onDestroyView still runs.
        runCatching {
            binding.webView.apply {
                stopLoading()
                callback.remove()
                webChromeClient = null
                setDownloadListener(null)
                destroy()
            }
        }
        super.onDestroyView()
    }


}
