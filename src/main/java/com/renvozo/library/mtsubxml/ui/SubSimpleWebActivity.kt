/*
 * Shows one URL in a CommonWebView inside an activity launched through openActivity. openActivity
 * packs the theme, URL, full-screen flag, title and back-key behaviour into intent extras.
 * onCreate applies the theme and inflates the binding, then init reads the remaining extras,
 * places the web view with or without the action bar, installs a script listener, a chrome client
 * and a web view client, and loads the URL. Those clients share isPageFullScreen, url and mTitle
 * to set the toolbar title and the error back button. Lifecycle callbacks, results and back
 * presses are passed on to the web view.
 */
package com.renvozo.library.mtsubxml.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.base.BaseCompatActivity
import com.renvozo.library.mtsubxml.databinding.MtsubActivityCommWebBinding
import com.renvozo.library.mtsubxml.h5.MTSubCommandScriptAdapter
import com.renvozo.webview.core.CommonWebChromeClient
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.CommonWebViewClient
import com.renvozo.webview.listener.CommonWebViewListener
import com.renvozo.webview.listener.MTCommandScriptListener
import com.renvozo.webview.mtscript.OpenWebViewConfig

open class SubSimpleWebActivity : BaseCompatActivity(), CommonWebViewListener {
    companion object {
        /**
         * Start the h5 open Web view support NavigatorBar NavigatorClose.
         * Start the h5 close Web view support NavigatorBar NavigatorBack.
         * 打开Web窗口h5支持关闭以及返回功能。
         *
         * @param theme           theme 主题色
         * @param url             h5 url
         * @param isFullScreen    true is fullScreen without action bar, false shows the action bar.
         * @param title           page title shown in the action bar
         * @param physicalBackKey true lets the physical back key navigate back in the page, false closes the page.
         */
        @JvmStatic
        fun openActivity(
                context: Context,
                theme: Int,
                url: String,
                isFullScreen: Boolean = true,
                title: String? = "",
                physicalBackKey: Boolean = true
        ) {
            // Each argument becomes an intent extra under the keys declared below; onCreate and
            // init read them back with matching defaults.
            val intent = Intent(context, SubSimpleWebActivity::class.java).apply {
                putExtra("themeId", theme)
                putExtra(WEB_URL, url)
                putExtra(PAGE_FULL_SCREEN, isFullScreen)
                putExtra(PAGE_TITLE, title)
                putExtra(PHYSICAL_BACK, physicalBackKey)
            }
            // A non-activity context has no task to start into, so FLAG_ACTIVITY_NEW_TASK is added
            // for application or service contexts.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * Extra keys shared by openActivity and the reads in onCreate and init; the theme extra
         * uses the literal "themeId" instead.
         */
        @JvmStatic
        internal val WEB_URL = "url"
        @JvmStatic
        internal val PAGE_FULL_SCREEN = "p_f_s"
        @JvmStatic
        internal val PAGE_TITLE = "p_t"
        @JvmStatic
        internal val PHYSICAL_BACK = "ph_b"
    }

    private var _binding: MtsubActivityCommWebBinding? = null

    /**
     * Valid only between onCreate setting _binding and the end of the activity; any access before
     * inflation throws.
     */
    private val binding: MtsubActivityCommWebBinding get() = _binding!!

    private val TAG: String = "MTSubWeb"
    /**
     * The URL first loaded; showErrorBackBtn compares reported page URLs against it.
     */
    private var url = ""
    private var isPageFullScreen = true
    private var themeId = 1
    private var mTitle:String? = ""

    private var physicalBackKey = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before setContentView because setTheme must run before inflation for the layout to
        // pick up the theme's attributes.
        themeId = intent.getIntExtra("themeId", -1)
        mTitle = intent.getStringExtra(PAGE_TITLE)

        setTheme(themeId)
        _binding = MtsubActivityCommWebBinding.inflate(layoutInflater)
        setContentView(binding.root)

        init()
    }

    private fun init() {
        url = intent.getStringExtra(WEB_URL) ?: ""
        isPageFullScreen = intent.getBooleanExtra(PAGE_FULL_SCREEN, true)
        // In full-screen mode the status bar is made translucent and the web view's top margin set
        // to 0, so the page starts at the top of the window.
        if (isPageFullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // The margin is changed only when the layout params support margins; otherwise the
            // inflated layout is left as is.
            if (binding.mtsubCommWebWv.layoutParams is ViewGroup.MarginLayoutParams) {
                val mps: ViewGroup.MarginLayoutParams =
                    binding.mtsubCommWebWv.layoutParams as ViewGroup.MarginLayoutParams
                mps.topMargin = 0
            }
        } else {
            // Outside full-screen mode the action bar is shown and the web view is pushed down by
            // mtsub_action_bar_height so the bar does not cover it.
            binding.mtsubWebActionBar.isVisible = true
            if (binding.mtsubCommWebWv.layoutParams is ViewGroup.MarginLayoutParams) {
                val mps: ViewGroup.MarginLayoutParams =
                    binding.mtsubCommWebWv.layoutParams as ViewGroup.MarginLayoutParams
                mps.topMargin = resources.getDimensionPixelSize(R.dimen.mtsub_action_bar_height)
            }
        }
        physicalBackKey = intent.getBooleanExtra(PHYSICAL_BACK, true)
        binding.mtsubCommWebWv.isEvaluateJavascriptEnable = true
        binding.mtsubCommWebWv.mtCommandScriptListener =
            object : MTSubCommandScriptAdapter(), MTCommandScriptListener {
                // Handles a page's request to open another page: missing context or URL is logged
                // and ignored; otherwise a new SubSimpleWebActivity opens with this theme.
                override fun onOpenWebViewActivity(
                    context: Context?,
                    isLocal: Boolean,
                    url: String?,
                    extraData: String?,
                    config: OpenWebViewConfig?
                ) {
                    if (context == null || url.isNullOrEmpty()) {
                        SSLog.w(
                            TAG,
                            null,
                            "input unknown value of $context, $url"
                        )
                        return
                    }

                    // Full screen is kept when no config is given or the config hides the action
                    // bar; title and back-key behaviour take openActivity's defaults.
                    SubSimpleWebActivity.openActivity(
                        this@SubSimpleWebActivity,
                        themeId,
                        url,
                        config == null || config.isHideActionBar
                    )
                }

                // After the adapter's own handling, the title is written to the toolbar only when
                // the action bar is visible.
                override fun onReceivedTitle(webView: WebView?, title: String?) {
                    super<MTSubCommandScriptAdapter>.onReceivedTitle(webView, title)
                    if (!isPageFullScreen) {
                        binding.mtsubWebTitleTv.text = title
                    }
                }
            }
        binding.mtsubCommWebWv.webChromeClient = object : CommonWebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                if (!isPageFullScreen) {
                    binding.mtsubWebTitleTv.text = title
                    // A non-empty title passed through the intent overrides the page's own title,
                    // which was set just before.
                    if (mTitle?.isNotEmpty() == true){
                        binding.mtsubWebTitleTv.text = mTitle
                    }
                }
            }

            // Any progress below 100 shows the loading dialog if none is showing, and reaching 100
            // hides it, so each new load shows it again.
            override fun onProgressChanged(webView: WebView?, progress: Int) {
                if (progress < 100) {
                    VipSubLoadingDialog.showIfNotExist(this@SubSimpleWebActivity, themeId)
                } else {
                    VipSubLoadingDialog.hide(this@SubSimpleWebActivity)
                }
            }
        }
        binding.mtsubCommWebWv.webViewClient = object : CommonWebViewClient() {
            // Every new page start hides the error back button, so it stays visible only while the
            // latest load of the initial URL has failed.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                showErrorBackBtn(url, false)
            }

            override fun onReceivedError(
                webView: WebView?,
                webResourceRequest: WebResourceRequest?,
                webResourceError: WebResourceError?
            ) {
                super.onReceivedError(webView, webResourceRequest, webResourceError)
                showErrorBackBtn(webView?.url)
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                showErrorBackBtn(view?.url)
            }

            override fun onReceivedSslError(
                webView: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                super.onReceivedSslError(webView, handler, error)
                showErrorBackBtn(webView?.url)
            }

            // Acts only in full-screen mode and only when the reported URL equals the initial url;
            // for example, an error on a page reached by following a link leaves the button
            // unchanged.
            private fun showErrorBackBtn(mCurrentUrl: String?, show: Boolean = true) {
                if (isPageFullScreen && mCurrentUrl != null) {
                    if (TextUtils.equals(mCurrentUrl, url)) {
                        binding.mtsubErrorWebBackFiv.isGone = !show
                    }
                } else {
                    SSLog.d(TAG, "not need show error btn")
                }
            }
        }
        // Loaded after all listeners and clients are attached so the first callbacks reach them.
        binding.mtsubCommWebWv.loadUrl(url)
        // The error button and the action bar's back button both close the activity instead of
        // navigating page history.
        val listener = View.OnClickListener { finish() }
        binding.mtsubErrorWebBackFiv.setOnClickListener(listener)
        binding.mtsubWebBackFiv.setOnClickListener(listener)
    }

    override fun onResume() {
        super.onResume()
        binding.mtsubCommWebWv.onResume()
    }

    override fun onPause() {
        super.onPause()
        binding.mtsubCommWebWv.onPause()
    }

    /**
     * The web view is detached from its parent and its children removed before destroy is called
     * on it.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (binding.mtsubCommWebWv.parent != null && binding.mtsubCommWebWv.parent is ViewGroup) {
            (binding.mtsubCommWebWv.parent as ViewGroup).removeView(binding.mtsubCommWebWv)
        }
        binding.mtsubCommWebWv.removeAllViews()
        binding.mtsubCommWebWv.destroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are passed on so the web view can finish flows it started with another activity.
        binding.mtsubCommWebWv.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * When physicalBackKey is set, back first walks the page's history, then lets the web view
     * close itself if isNavigatorClose is set; otherwise the default back handling runs.
     */
    override fun onBackPressed() {
        if (physicalBackKey && binding.mtsubCommWebWv != null) {
            if (binding.mtsubCommWebWv.canGoBack()) {
                binding.mtsubCommWebWv.goBack()
                return
            } else if (binding.mtsubCommWebWv.isNavigatorClose) {
                binding.mtsubCommWebWv.navigatorClose()

                return
            }
        }
        super.onBackPressed()
    }

    /**
     * Each CommonWebViewListener hook below returns false without other action.
     */
    override fun onExecuteUnKnownScheme(webView: CommonWebView?, uri: Uri?) = false

    override fun onInterruptInitJavaScript(webView: CommonWebView?) = false

    override fun onInterruptExecuteScript(webView: CommonWebView?, uri: Uri?) = false

    override fun onInterruptDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimeType: String?,
        contentLength: Long
    ) = false

}
