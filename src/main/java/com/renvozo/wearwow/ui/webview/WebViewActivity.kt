/*
 * Hosts an in-app web page: start packs a title and URL into the Intent, onCreate reads them back
 * and closes at once on an empty URL, and initView sets up edge-to-edge insets, the title header
 * and the WebView before loading. The header title starts as the passed title and is later
 * replaced by the document title the WebView reports. A script listener drives the progress bar.
 * The system back key steps through WebView history, skipping blank, script and error entries,
 * before the activity closes.
 */
package com.renvozo.wearwow.ui.webview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.BaseActivity
import com.renvozo.wearwow.databinding.ActivityWebviewBinding
import com.renvozo.webview.core.CommonWebChromeClient
import com.renvozo.webview.core.CommonWebViewClient

/**
 * 内嵌H5网页Activity
 * 基于 CommonWebView，在WearWow APP内打开H5网页
 * 
 * 使用方式：
 * ```
 * WebViewActivity.start(this, "页面标题", "https://example.com/page")
 * ```
 */
class WebViewActivity : BaseActivity<ActivityWebviewBinding>() {

    companion object {
        private const val TAG = "WebViewActivity"
        /**
         * Extra keys shared by start, which writes them, and onCreate, which reads them; a missing
         * extra is read as an empty string.
         */
        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_URL = "extra_url"

        /**
         * 启动WebView页面
         * @param activity 触发的Activity
         * @param title 页面标题（显示在TitleHeader上）
         * @param url 要加载的H5地址
         */
        fun start(activity: Activity, title: String, url: String) {
            val intent = Intent(activity, WebViewActivity::class.java).apply {
                putExtra(EXTRA_TITLE, title)
                putExtra(EXTRA_URL, url)
            }
            activity.startActivity(intent)
        }
    }

    private var pageTitle: String = ""
    private var pageUrl: String = ""

    /**
     * WearWow 脚本监听器，回调加载状态 → 显隐 ProgressBar。
     */
    private val scriptListener = WearWowWebViewScriptListener(this) { isLoading ->
        runOnUiThread {
            binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        }
    }

    override fun createBinding(inflater: LayoutInflater): ActivityWebviewBinding {
        return ActivityWebviewBinding.inflate(inflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        pageTitle = intent.getStringExtra(EXTRA_TITLE) ?: ""
        pageUrl = intent.getStringExtra(EXTRA_URL) ?: ""

        // An empty URL ends the activity before initView runs, so neither the header nor the
        // WebView is set up and nothing is loaded.
        if (pageUrl.isEmpty()) {
            finish()
            return
        }

        Log.d(TAG, "加载H5网页: title=$pageTitle, url=$pageUrl")

        initView()
    }

    override fun initView() {
        // Edge-to-Edge：让内容延伸到状态栏和导航栏下方
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // 设置状态栏颜色（与背景一致）
        window.statusBarColor = getColor(R.color.background)

        // 设置状态栏文字为深色
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true

        // 状态栏与导航栏 inset 应用到根布局 padding 上，避免遮挡内容
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, windowInsets ->
            val statusBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
            val navBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // Only top and bottom padding are applied, from the status bar and navigation bar
            // heights; the insets are returned unconsumed so child views still receive them.
            v.setPadding(0, statusBarInsets.top, 0, navBarInsets.bottom)
            windowInsets
        }
        // Asks for an insets pass so the listener just set is called even if insets were already
        // dispatched.
        binding.root.requestApplyInsets()

        setupTitleHeader()
        setupWebView()
    }

    /**
     * 初始化自定义 TitleHeader：设置标题和返回按钮点击
     */
    private fun setupTitleHeader() {
        binding.titleHeader.setTitle(pageTitle.ifEmpty { getString(R.string.webview_default_title) })
        // The header back button closes the page directly, unlike the system back key, which first
        // steps back through the WebView history.
        binding.titleHeader.setOnBackClickListener { finish() }
    }

    private fun setupWebView() {
        binding.webview.apply {
            // 设置 WebChromeClient，监听页面标题变化
            // 注意：不监听 onProgressChanged，ProgressBar 的显隐由脚本监听器驱动
            webChromeClient = object : CommonWebChromeClient() {
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    super.onReceivedTitle(view, title)
                    title?.takeIf { it.isNotEmpty() }?.let { t ->
                        // 过滤掉 URL 形式的标题
                        val filtered = t.takeIf { !it.startsWith("http") && !it.contains(".com") }
                        filtered?.let { binding.titleHeader.setTitle(it) }
                    }
                }
            }
            
            webViewClient = CommonWebViewClient()

            // 挂载 WearWow 脚本监听器
            setMTCommandScriptListener(scriptListener)
            
            // 加载网页
            Log.d(TAG, "WebView loadUrl: $pageUrl")
            loadUrl(pageUrl)
        }
    }

    override fun onResume() {
        super.onResume()
        binding.webview.onResume()
    }

    override fun onPause() {
        super.onPause()
        binding.webview.onPause()
    }

    override fun onDestroy() {
        binding.webview.destroy()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        binding.webview.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 拦截系统返回键，WebView 上一页逻辑
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (handleWebViewBackPress()) return
        super.onBackPressed()
    }

    /**
     * WebView history 后退工作流：
     * - 用 copyBackForwardList().currentIndex 当权威索引，从 currentIndex - 1 向前查找回退目标
     * - 跳过 about:blank / javascript: / chrome-error://
     * - WebView history 无可回退条目时关闭页面
     *
     * @return 是否已消费返回事件
     */
    private fun handleWebViewBackPress(): Boolean {
        val webView = binding.webview
        if (!webView.canGoBack()) return false

        val historyList = webView.copyBackForwardList()
        val currentIndex = historyList.currentIndex
        // An index of 0 means the current page is the first entry, so nothing lies behind it and
        // the default back handling runs.
        if (currentIndex <= 0) return false

        // Scans from the newest earlier entry to the oldest and jumps to the first usable one;
        // goBackOrForward takes a relative offset. Example: currentIndex 3, entry 2 is
        // about:blank, entry 1 is a real page, so the offset is 1 - 3 = -2.
        for (i in currentIndex - 1 downTo 0) {
            val rawUrl = historyList.getItemAtIndex(i)?.url.orEmpty()
            if (!isMeaningfulHistoryUrl(rawUrl)) continue
            webView.goBackOrForward(i - currentIndex)
            return true
        }

        // Every earlier entry is blank, script or error, so the page is closed and the key counts
        // as consumed.
        finish()
        return true
    }

    private fun isMeaningfulHistoryUrl(url: String): Boolean {
        // Trimmed and lowercased first, so " About:Blank " is rejected just like "about:blank".
        val clean = url.trim().lowercase()
        if (clean.isEmpty()) return false
        if (clean == "about:blank") return false
        if (clean.startsWith("javascript:")) return false
        if (clean.startsWith("chrome-error://")) return false
        return true
    }

}
