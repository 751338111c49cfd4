/*
 * Shows one web page in a fragment, with the address, title, app bar style and optional POST body
 * read from the fragment arguments. initialization sets up the WebView, its clients and a
 * back-press callback, and bindEvent wires the app bar buttons. doExtra then sets app bar
 * visibility and starts the load. Navigation and back presses report their target addresses
 * through updateBridge, and originalUrlS, fixed by the first finished page, decides when back
 * leaves the screen at once.
 */
package com.zenvolix.shenai.webview

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import com.zenvolix.shenai.databinding.FragmentWebViewBinding
import com.zenvolix.shenai.tools.LogKit
import com.zenvolix.shenai.tools.showErrorToast

/**
 * WebView 集成
 */
class WebViewFragment : AbsWebViewFragment<FragmentWebViewBinding>() {

    /**
     * If the argument is absent this is an empty string, and doExtra still passes it to the
     * WebView.
     */
    private val url by lazy { arguments?.getString("arg1") ?: "" }

    private val title by lazy { arguments?.getString("arg2") ?: "" }

    /**
     * 应用栏样式，1 时显示关闭按钮
     */
    private val appBarStyle by lazy { arguments?.getInt("arg3") ?: 0 }

    /**
     * POST 请求体，为空时直接加载 url
     */
    private val extraContent by lazy { arguments?.getString("arg4") ?: "" }

    override fun getWebView(): WebView = binding.webView

    override fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentWebViewBinding {
        return FragmentWebViewBinding.inflate(inflater, container, false)
    }

    override fun initialization() {
        setAppBarTitle(title)
        binding.appBar.appClose.setVisibility(if (appBarStyle == 1) View.VISIBLE else View.GONE)
        // The callback is kept so it can disable itself. While it is enabled the dispatcher sends
        // every back press to it, so each exit path turns it off before calling onBackPressed
        // again; otherwise that call would come back into this same block.
        callback = dispatcher.addCallback {
            // If the first loaded page is on support.qq.com and is still showing, back leaves the
            // screen instead of walking the page history.
            if (originalUrlS?.contains("support.qq.com") == true) {
                if (originalUrlS == binding.webView.url) {
                    callback.isEnabled = false
                    dispatcher.onBackPressed()
                    return@addCallback
                }
            }
            if (binding.webView.canGoBack()) {
                // Reports the history entry just behind the current one, which is the page goBack
                // is about to show. With currentIndex 2, for example, that is the item at index 1.
                binding.webView.copyBackForwardList().let { updateBridge(url, it.getItemAtIndex(it.currentIndex - 1)?.url) }
                binding.webView.goBack()
            } else {
                callback.isEnabled = false
                dispatcher.onBackPressed()
            }
        }
        binding.webView.also {
            it.settings.also { settings ->
                settings.allowFileAccess = true
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                settings.javaScriptCanOpenWindowsAutomatically = true //支持通过JS打开新窗口
                settings.cacheMode = WebSettings.LOAD_DEFAULT
                settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
                settings.useWideViewPort = true
                //页面自适应手机屏幕
                settings.loadWithOverviewMode = true
                settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
                settings.setGeolocationEnabled(true)
                settings.setSupportZoom(false) //设置是否支持缩放
                settings.userAgentString = settings.userAgentString + ";ShenAICZW"
            }
            //向页面添加的javascriptinterface 核心
            it.addJavascriptInterface(WebViewJsInterface(), "basic")
            //设置文件选择
            it.webChromeClient = object : WebChromeClient() {
                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: FileChooserParams?
                ): Boolean {
                    return onAbsShowFileChooser(webView, filePathCallback, fileChooserParams)
                }
            }
            //通过shouldOverrideUrlLoading把支持的特殊scheme跳转至其他app
            it.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    // A request with no URL gets the default handling.
                    val requestUrl = request?.url?.toString() ?: return super.shouldOverrideUrlLoading(view, request)
                    LogKit.d(javaClass.simpleName, requestUrl)
                    if (requestUrl.startsWith("weixin://")) {
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl)))
                        } catch (e: Exception) {
                            showErrorToast("该手机没有安装微信")
                        }
                        return true
                    }
                    // Matching addresses are loaded by hand so that a fixed Referer header can be
                    // attached. They are reported to updateBridge first, as for an ordinary
                    // navigation.
                    if (requestUrl.contains("wx.tenpay.com")) {
                        val map = hashMapOf("Referer" to "https://paygw.jk.cn")
                        updateBridge(url, requestUrl)
                        view?.loadUrl(requestUrl, map)
                        LogKit.d(javaClass.simpleName, "view?.loadUrl($requestUrl, $map)")
                        return true
                    }
                    if (requestUrl.startsWith("alipays:") || requestUrl.startsWith("alipay")) {
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl)))
                        } catch (e: Exception) {
                            showErrorToast("该手机没有安装支付宝")
                        }
                        return true
                    }
                    // Returning false lets the WebView load any other address itself, after it has
                    // been reported.
                    updateBridge(url, requestUrl)
                    return false
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    // Only the first finished page is kept. The back handler therefore compares
                    // against the page the screen opened with.
                    originalUrlS = originalUrlS ?: url
                    super.onPageFinished(view, url)
                }
            }
        }
    }

    override fun bindEvent() {
        binding.appBar.appBack.setOnClickListener {
            dispatcher.onBackPressed()
        }
        binding.appBar.appClose.setOnClickListener {
            requireActivity().finish()
        }
    }

    override fun doExtra() {
        // The bar is shown for the two listed prefixes or for any non-zero style. The check below
        // then forces it visible for two more address patterns.
        binding.appBar.root.visibility = if (
            url.startsWith("https://m-xintai.example")
            || url.startsWith("https://m-rx.example")
            || appBarStyle != 0
        ) View.VISIBLE else View.GONE
        if (url.contains("https://www.jk.cn/common-protocol/index.html")
            || url.contains("xiaobaibao.com")) {
            binding.appBar.root.visibility = View.VISIBLE
        }
        // An empty body means a plain GET. Otherwise the string is encoded as UTF-8 and sent as a
        // POST to the same address.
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

    private lateinit var callback: OnBackPressedCallback

    /**
     * This stays null until the first onPageFinished, so before that the back handler skips the
     * host check and uses history only.
     */
    private var originalUrlS: String? = null

    override fun onDestroyView() {
        // runCatching swallows teardown failures so that super.onDestroyView still runs. The back
        // callback is removed here so that later back presses no longer reach this view's WebView.
        runCatching {
            binding.webView.also {
                it.stopLoading()
                callback.remove()
                it.webChromeClient = null
                it.setDownloadListener(null)
                it.destroy()
            }
        }
        super.onDestroyView()
    }
}
