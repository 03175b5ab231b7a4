/*
 * Shows one web page in an in-app WebView, taking its address from the "url" Intent extra that
 * startActivity puts there. onCreate inflates the binding and calls initView, which configures the
 * WebView and only then loads the URL. The page title replaces the header text, every link opens
 * in the same WebView, and pages get a JavaScript bridge. onDestroy detaches and destroys the
 * WebView before the superclass teardown.
 */
package com.valviza.unblock.free.accelerator.top.web

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dalbemex.logger.Logger
import com.github.lzyzsd.jsbridge.BaseJavascriptInterface
import com.session.VestBagSession
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication
import com.valviza.unblock.free.accelerator.top.BaseFragmentActivity
import com.valviza.unblock.free.accelerator.top.databinding.ActivityWebPageBinding
import com.valviza.unblock.free.accelerator.top.util.StringUtil
import com.valviza.unblock.free.accelerator.top.util.SystemUtil

class WebPageActivity : BaseFragmentActivity() {

    private val mLogger = Logger.createOnlineDebugLogger(WebPageActivity::class.java)

    private var mUrl: String = ""
    private lateinit var mBinding: ActivityWebPageBinding

    companion object {
        /**
         * A null activity gives no launch, because startActivity is reached through a safe call,
         * and the URL travels as the "url" extra read in initView.
         */
        fun startActivity(activity: Activity?, url: String) {
            val intent = Intent(activity, WebPageActivity::class.java)
            intent.putExtra("url", url)
            activity?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityWebPageBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        initView()
    }

    private fun initView() {
        mBinding.layoutHead.ivBack.visibility = View.VISIBLE
        mBinding.layoutHead.ivBack.setOnClickListener {
            finish()
        }
        // Settings and clients are set up before loadUrl below, so the first load already uses
        // them.
        initWebView()
        // toString turns a missing extra into the text "null", so mUrl is never null and loadUrl
        // always receives a string.
        mUrl = intent.getStringExtra("url").toString()
        mLogger.i("mUrl: $mUrl")
        mBinding.webview.loadUrl(mUrl)
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // The suffix is the English app name, "_android/" and the version name, and it is appended
        // to the WebView's default agent with no separator.
        val ua = VestBagSession.get().appNameEnglish + "_android/" + SystemUtil.getVersionName(this)
        mBinding.webview.settings.userAgentString = mBinding.webview.settings.userAgentString + ua
        mLogger.i("initWebView:ua=" + mBinding.webview.settings.userAgentString)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mBinding.webview.settings.mediaPlaybackRequiresUserGesture = false
        }
        mBinding.webview.settings.javaScriptEnabled = true
        mBinding.webview.requestFocusFromTouch()
        mBinding.webview.settings.useWideViewPort = true//设置此属性，可任意比例缩放
        mBinding.webview.settings.loadsImagesAutomatically = true
        mBinding.webview.settings.databaseEnabled = true
        // The database path is a private app directory named database, which getDir creates if it
        // is absent.
        val path = AcceleratorApplication.getApplicationLike().getDir("database", MODE_PRIVATE).path
        mBinding.webview.settings.databasePath = path
        mBinding.webview.settings.domStorageEnabled = true
        mBinding.webview.settings.javaScriptCanOpenWindowsAutomatically = false  //允许js弹出窗口 安全隐患 建议false
        mBinding.webview.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY     //滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        // LOAD_NO_CACHE makes page loads go to the network instead of using the HTTP cache.
        mBinding.webview.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        mBinding.webview.settings.setAppCacheEnabled(true)
        mBinding.webview.settings.setAppCacheMaxSize((8 * 1024 * 1024).toLong())
        mBinding.webview.settings.allowFileAccess = true
        mBinding.webview.settings.setGeolocationEnabled(true)
        mBinding.webview.settings.domStorageEnabled = true

        if (Build.VERSION.SDK_INT >= 21) {
            mBinding.webview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        mBinding.webview.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // Empty titles are skipped, so the header keeps its previous text.
                if (!StringUtil.isEmpty(title)) {
                    mBinding.layoutHead.tvTitle.text = title
                }
            }
        }

        mBinding.webview.webViewClient = object : WebViewClient() {
            // Loading the URL here and returning true keeps every navigation inside this WebView
            // instead of handing it to another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                mBinding.webview.loadUrl(url)
                return true
            }
        }
        // Pages reach the bridge object as window.android.
        mBinding.webview.addJavascriptInterface(BaseJavascriptInterface(mBinding.webview), "android")

    }

    override fun onDestroy() {
        // The WebView is removed from its parent, and loading, JavaScript, the chrome client and
        // history are stopped or cleared, before destroy is called.
        if (mBinding.webview.parent != null) {
            (mBinding.webview.parent as ViewGroup).removeView(mBinding.webview)
        }
        mBinding.webview.stopLoading()
        mBinding.webview.settings.javaScriptEnabled = false
        mBinding.webview.setDownloadListener(null)
        mBinding.webview.webChromeClient = null
        mBinding.webview.clearHistory()
        mBinding.webview.clearView()
        mBinding.webview.removeAllViews()
        mBinding.webview.destroy()
        super.onDestroy()
    }

}
