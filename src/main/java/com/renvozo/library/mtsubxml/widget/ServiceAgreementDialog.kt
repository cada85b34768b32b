/*
 * Shows a web page from vipUrl in a themed half-screen dialog and logs exposure, agree and close
 * statistics. show() makes the window transparent, shows the dialog, then initView inflates the
 * layout, wires the WebViewClient, loads the page and plays the show animation. When needScroll is
 * set, taps on the confirm button auto-scroll the page until hasReachedBottom turns true, and only
 * after that does a tap count as agreeing. Every closing path goes through startDialogDismiss,
 * which animates for 300 ms and then calls dismiss() on the main scope; dismiss() logs a close
 * event unless isClickOk was set.
 */
package com.renvozo.library.mtsubxml.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView

import com.renvozo.library.mtsub.core.io.SubscriptionMainScope
import com.renvozo.library.mtsub.core.io.subscriptionWorkScope
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.base.dialog.SecureDialog
import com.renvozo.library.mtsubxml.ui.VipSubFragmentPartOfAnimator
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.CommonWebViewClient

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The theme is used twice: by the dialog itself and by the ContextThemeWrapper that inflates the
 * content.
 */
class ServiceAgreementDialog(
    val activity: Activity,
    val theme: Int,
    private val vipUrl: String,
    val customParams: Map<String, String>,
    val callback: ServiceAgreementDialogCallback,
    val needScroll: Boolean = false
) : SecureDialog(activity, theme) {

    /**
     * onClick fires when the user agrees, before isClickOk is set; onDialogDismiss fires on every
     * dismiss(), whether or not the user agreed.
     */
    interface ServiceAgreementDialogCallback {
        fun onClick()
        fun onDialogDismiss()
    }

    /**
     * Set only by clickAgreementBtnEvent; dismiss() reads it to decide whether to log a close
     * click.
     */
    var isClickOk = false
    var webView: CommonWebView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * initWindow runs before super.show so the window already has a transparent background when it
     * appears, and initView runs after it; each show() call inflates a new view and loads the URL
     * again.
     */
    override fun show() {
        initWindow()
        super.show()
        initView()
    }


    private fun initWindow() {
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    private fun initView() {
        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The inflater is cloned with the dialog theme so the layout resolves theme attributes
        // such as mtsub_color_backgroundPrimary.
        val clonedInflater = layoutInflater.cloneInContext(ContextThemeWrapper(context, theme))
        val rootView =
            clonedInflater.inflate(R.layout.mtsub_vip__fragment_vip_sub_agreement, null)

        webView =
            rootView.findViewById(R.id.mtsub_vip__ll_vip_sub_product_webview)
        webView?.setBackgroundColor(
            ResourcesUtils.getResId(
                activity, R.attr.mtsub_color_backgroundPrimary
            )
        )
        // The exposure event is logged each time the content is built, which means once per
        // show().
        StatisticsUtils.vipCommonDialogEvent(
            "vip_halfwindow_agreement_pop_exp",
            customParams = customParams
        )
        val iv_vip_sub_back = rootView.findViewById<FontIconView>(R.id.mtsub_vip__iv_vip_sub_back)
        val iv_vip_sub_close2 = rootView.findViewById<View>(R.id.mtsub_vip__iv_vip_sub_close2)
        webView?.webViewClient = object : CommonWebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // This gates dealScrollAnim; nothing in this class sets it back to false when a
                // later page starts loading.
                isPageLoaded = true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                showErrorBackBtn(url)
            }

            override fun onReceivedError(
                webView: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(webView, request, error)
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

            // TextUtils.equals treats two nulls as equal. On the starting URL the back and second
            // close icons are hidden, and on any other URL they are shown so the user can go back;
            // for example, following a link from the agreement fires onPageStarted with the new
            // URL and reveals the back icon.
            private fun showErrorBackBtn(url: String?) {
                if (TextUtils.equals(url, vipUrl)) {
                    iv_vip_sub_back.visibility = View.GONE
                    iv_vip_sub_close2.visibility = View.GONE
                } else {
                    iv_vip_sub_back.visibility = View.VISIBLE
                    iv_vip_sub_close2.visibility = View.VISIBLE
                }
            }
        }

        val ll_vip_sub_product_btn_confirm =
            rootView.findViewById<MtSubGradientBackgroundLayout>(R.id.mtsub_vip__ll_vip_sub_product_submit)

        // In scroll mode the button first shows the agreement1 text and switches to agreement2
        // once the bottom is reached.
        if (needScroll) {
            val mtsub_retain_dialog_btn_positive =
                rootView.findViewById<AppCompatTextView>(R.id.mtsub_retain_dialog_btn_positive)
            mtsub_retain_dialog_btn_positive.text =
                ResourcesUtils.getString(R.string.mtsub_vip__vip_stay_dialog_vip_agreement1)
            webView?.let { scrollWebView ->
                scrollWebView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
                    val webViewContentHeight = (scrollWebView.contentHeight * scrollWebView.scale).toInt()
                    val webViewHeight = scrollWebView.height
                    // The bottom test allows 10 px of slack: with a content height of 2000 at
                    // scale 1.0 and a view height of 800, it passes once scrollY is 1190 or more.
                    if (scrollY >= webViewContentHeight - webViewHeight - 10) {
                        // Once set, hasReachedBottom stays true, so the text change and the log
                        // happen only once.
                        if(!hasReachedBottom){
                            hasReachedBottom = true
                            mtsub_retain_dialog_btn_positive.text = ResourcesUtils.getString(R.string.mtsub_vip__vip_stay_dialog_vip_agreement2)
                            SSLog.d("ServiceAgreementDialog","到达底部")
                        }

                    }
                }
            }
        }

        // Local guard that stops repeated agree events and dismiss calls while the 300 ms closing
        // animation is still running.
        var confirmed = false
        ll_vip_sub_product_btn_confirm.setOnClickListener {
            // Before the bottom is reached, a tap scrolls the page instead of agreeing.
            if(needScroll && !hasReachedBottom){
                dealScrollAnim()
            }else if(!confirmed){
                confirmed = true
                clickAgreementBtnEvent()
                startDialogDismiss(rootView)
            }

        }
        // The URL is loaded after the client is installed so the first load also drives the icon
        // visibility and isPageLoaded.
        webView?.loadUrl(vipUrl)
        // The close icon and the outer layout do not set isClickOk, so the resulting dismiss()
        // logs click_type close.
        rootView.findViewById<FontIconView>(R.id.mtsub_vip__iv_vip_sub_close).setOnClickListener {
            startDialogDismiss(rootView)
        }
        rootView.findViewById<FontIconView>(R.id.mtsub_vip__iv_vip_sub_back).setOnClickListener {
            webView?.goBack()
        }
        rootView.findViewById<RelativeLayout>(R.id.mtsub_vip__ll_vip_sub_product_rll)
            .setOnClickListener {
                startDialogDismiss(rootView)
            }
        val ll_vip_sub_product_rl =
            rootView.findViewById<RelativeLayout>(R.id.mtsub_vip__ll_vip_sub_product_rl)
        VipSubFragmentPartOfAnimator.startDialogShowAnimator(
            rootView,
            ll_vip_sub_product_rl,
            ll_vip_sub_product_rl
        )
        setContentView(rootView)
    }

    private var hasReachedBottom = false
    /**
     * super.dismiss() runs first; the close statistic is logged only when the user did not agree,
     * and the callback is notified in both cases.
     */
    override fun dismiss() {
        super.dismiss()
        if (!isClickOk) {
            // The copy keeps click_type out of the caller's customParams.
            val map = HashMap(customParams)
            map["click_type"] = "close"
            StatisticsUtils.vipCommonDialogEvent(
                "vip_halfwindow_agreement_pop_click",
                customParams = map
            )
        }
        callback.onDialogDismiss()
    }


    /**
     * The value falls from 1 to 0 over 300 ms; alpha follows it and translationY is (1 - value) *
     * height, so with a card height of 600 the midpoint gives alpha 0.5 and a 300 px downward
     * shift.
     */
    private fun startDialogDismissAnimator(maskBackground: View, dialogCard: View) {
        val height = dialogCard.height.toFloat()
        val valueAnimator = ValueAnimator.ofFloat(1f, 0f)
        valueAnimator.addUpdateListener { valueAnimator ->
            val animatedValue = valueAnimator.animatedValue
            if (animatedValue is Float) {
                maskBackground.alpha = animatedValue
                dialogCard.translationY = (1f - animatedValue) * height
            }
        }
        valueAnimator.duration = 300L
        valueAnimator.start()
    }

    /**
     * isClickOk is set here, before startDialogDismiss leads to dismiss(), so that path logs agree
     * and no close event.
     */
    private fun clickAgreementBtnEvent() {
        callback.onClick()
        isClickOk = true
        val map = HashMap(customParams)
        map["click_type"] = "agree"
        StatisticsUtils.vipCommonDialogEvent(
            "vip_halfwindow_agreement_pop_click",
            customParams = map
        )
    }

    private var scrollAnimator: ValueAnimator? = null
    private var isPageLoaded = false
    /**
     * Set to true while the auto-scroll animation runs, and cleared when it ends or is cancelled.
     */
    private var disableUserScroll = false

    /**
     * Does nothing until the first page has finished loading, and does nothing while an
     * auto-scroll is already running.
     */
    private fun dealScrollAnim() {
        webView?.let { webView ->
            if (!isPageLoaded) return

            if (scrollAnimator != null && scrollAnimator!!.isRunning) return

            val webViewContentHeight = (webView.contentHeight * webView.scale).toInt()
            val webViewHeight = webView.height
            val duration = 2000L
            val maxScroll = webViewContentHeight - webViewHeight
            val currentScroll = webView.scrollY


            val targetScroll = maxScroll
            if (maxScroll <= 0) {
                hasReachedBottom = true
                // findViewById on the dialog finds the button because initView has already set the
                // content view.
                findViewById<AppCompatTextView>(R.id.mtsub_retain_dialog_btn_positive)?.text =
                    ResourcesUtils.getString(R.string.mtsub_vip__vip_stay_dialog_vip_agreement2)
                return
            }
            // Scroll duration scales with the remaining distance to the bottom
            val scrollProgress = (targetScroll - currentScroll).toFloat() / maxScroll
            // With maxScroll 1200 and currentScroll 300, the progress is 0.75 and the duration is
            // 1500 ms.
            val adjustedDuration = (scrollProgress * duration).toLong()

            // At or past the bottom the duration is not positive and nothing runs.
            if (adjustedDuration > 0) {
                disableUserScroll = true

                // Each frame calls scrollTo, which fires the scroll listener from initView, so
                // reaching the target also sets hasReachedBottom and updates the button text.
                scrollAnimator = ValueAnimator.ofInt(currentScroll, targetScroll).apply {
                    this.duration = adjustedDuration
                    addUpdateListener { animator ->
                        val offset = animator.animatedValue as Int
                        webView.scrollTo(0, offset)
                    }
                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // Clearing the reference lets the next tap start a new auto-scroll.
                            scrollAnimator = null
                            disableUserScroll = false
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            scrollAnimator = null
                            disableUserScroll = false
                        }
                    })
                }
                scrollAnimator?.start()
            }
        }
    }

    /**
     * The 300 ms delay matches the duration of the closing animation; dismiss() is then posted to
     * the main scope because the delay runs on the work scope.
     */
    private fun startDialogDismiss(rootView: View) {
        val ll_vip_sub_product_rl =
            rootView.findViewById<RelativeLayout>(R.id.mtsub_vip__ll_vip_sub_product_rl)
        startDialogDismissAnimator(ll_vip_sub_product_rl, ll_vip_sub_product_rl)
        subscriptionWorkScope.launch {
            delay(300)
            SubscriptionMainScope().launch {
                dismiss()
            }
        }
    }
}
