/*
 * Shows and hides a loading indicator for the web page under the showLoading and hideLoading
 * hosts. A show request fetches LoadingData from the page. When mask is true it uses a
 * non-cancelable DialogFragment, otherwise a PopupWindow centred on the activity's content view.
 * Both are held in companion weak references shared by all instances, and each show path first
 * hides the other kind, so at most one indicator is tracked at a time. Hide clears both, tells the
 * command listener, and replies to the page.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.UnProguard
import java.lang.ref.WeakReference

class LoadingProtocol(
        activity: Activity,
        commonWebView: CommonWebView,
        protocol: Uri
) : MTScript(activity, commonWebView, protocol) {
    companion object {
        const val PROTOCOL_SHOW = "showLoading"
        const val PROTOCOL_HIDE = "hideLoading"
        /**
         * Companion state outlives each protocol instance, so a later hideLoading call finds what
         * an earlier showLoading created; the weak references let the views be collected once
         * nothing else holds them.
         */
        private var loadingFragmentWeak: WeakReference<LoadingFragment>? = null
        private var loadingPopupWindowWeak: WeakReference<PopupWindow>? = null
    }

    override fun execute(): Boolean {
        val protocolHost = protocolUri.host
        if (PROTOCOL_SHOW == protocolHost) {
            requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<LoadingData>(LoadingData::class.java) {
                override fun onReceiveValue(model: LoadingData) {
                    val activity = activity ?: return
                    var container: ViewGroup = webView ?: return
                    // Fragments need a FragmentActivity; other activities get no indicator and no
                    // reply.
                    if (activity !is FragmentActivity) return
                    // If the host listener returns true it has handled the loading UI itself, so
                    // the built-in one is skipped but the page still gets its reply.
                    val interceptCommand =
                            webView?.mtCommandScriptListener?.showLoading(model) == true
                    if (interceptCommand) {
                        val failWebViewResult = WebViewResult(handlerCode, Meta(params = model))
                        evaluateJavascript(failWebViewResult)
                        return
                    }

                    // Anchor the popup on the activity's content view when the web view sits inside it
                    var target = container.parent as ViewGroup?
                    while (target != null) {
                        if (target.id == android.R.id.content) {
                            container = target
                            break
                        }
                        target = target.parent as ViewGroup?
                    }

                    if (model.mask) {
                        showLoadingFragment(activity, model)
                    } else {
                        showLoadingPopupWindow(activity, container, model)
                    }
                    val failWebViewResult = WebViewResult(handlerCode, Meta(params = model))
                    evaluateJavascript(failWebViewResult)
                }

            })
        } else if (PROTOCOL_HIDE == protocolHost) {
            // Both kinds are dismissed because the hide request does not say which one was shown.
            hideLoadingFragment()
            hideLoadingPopupWindow()
            webView?.mtCommandScriptListener?.hideLoading()
            val failWebViewResult = WebViewResult(handlerCode, Meta())
            evaluateJavascript(failWebViewResult)
        }
        return true
    }

    private fun showLoadingPopupWindow(activity: FragmentActivity, container: ViewGroup, model: LoadingData) {
        hideLoadingFragment()

        // Reuses the tracked popup while it is still reachable; otherwise inflates the layout and
        // keeps a weak reference to the new window.
        val loadingPopupWindow = loadingPopupWindowWeak?.get()
                ?: LayoutInflater.from(activity).inflate(R.layout.webview_loading_dialog, container, false)
                        .let {
                            PopupWindow(it, WRAP_CONTENT, WRAP_CONTENT)
                                    .also { popupWindow ->
                                        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                                        loadingPopupWindowWeak = WeakReference(popupWindow)
                                    }
                        }
        // Each show registers an observer that hides the popup when the activity reaches
        // ON_DESTROY.
        activity.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                hideLoadingPopupWindow()
            }
        })
        loadingPopupWindow.contentView.findViewById<TextView>(R.id.tv_content).text =
                model.title
        // A popup that is already showing only gets its title changed.
        if (!loadingPopupWindow.isShowing) {
            loadingPopupWindow.showAtLocation(container, Gravity.CENTER, 0, 0)
        }
        val webView = webView ?: return
        webView.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
                // Back is consumed only when it actually dismissed a showing popup; otherwise the
                // key passes on to the web view.
                return keyCode == KeyEvent.KEYCODE_BACK && hideLoadingPopupWindow()
            }

        })
    }

    private fun showLoadingFragment(activity: FragmentActivity, model: LoadingData) {
        hideLoadingPopupWindow()

        // A live tracked fragment that is already added is updated in place rather than shown a
        // second time through the fragment manager.
        val loadingFragment = loadingFragmentWeak?.get()
                ?: LoadingFragment(model).also { loadingFragmentWeak = WeakReference(it) }
        if (!loadingFragment.isAdded) {
            loadingFragment.show(activity.supportFragmentManager, PROTOCOL_SHOW)
        } else {
            loadingFragment.updateContent(model)
        }
    }

    private fun hideLoadingPopupWindow(): Boolean {
        // The back-key listener is removed even when no popup is tracked.
        webView?.setOnKeyListener(null)
        loadingPopupWindowWeak?.get()?.let { popupWindow ->
            var dismissed = false
            if (popupWindow.isShowing) {
                popupWindow.dismiss()
                dismissed = true
            }
            loadingPopupWindowWeak = null
            // Returns true only when a showing popup was dismissed; the reference is dropped
            // either way.
            return dismissed
        }
        return false
    }

    private fun hideLoadingFragment() {
        // dismissAllowingStateLoss lets this run even after the activity has saved its state.
        loadingFragmentWeak?.get()?.dismissAllowingStateLoss()
        loadingFragmentWeak = null
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    /**
     * Every constructor parameter has a default, so the class also has a no-argument constructor,
     * and an instance made that way has a null model.
     */
    class LoadingFragment(private val model: LoadingData? = null) : DialogFragment() {
        override fun onCreateView(
                inflater: LayoutInflater,
                container: ViewGroup?,
                savedInstanceState: Bundle?
        ): View? {
            val model = model
            // Without a model there is no title to show, so the dialog closes itself at once.
            if (model == null) {
                dismissAllowingStateLoss()
                return null
            }
            val contentView = inflater.inflate(R.layout.webview_loading_dialog, container, false);
            contentView.findViewById<TextView>(R.id.tv_content).text = model.title
            // Neither back nor an outside touch closes the dialog; only hideLoading or a later
            // popup show removes it.
            isCancelable = false
            dialog?.setCanceledOnTouchOutside(false)
            return contentView
        }

        override fun onStart() {
            super.onStart()
            val window = dialog?.window
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val layoutParams = window?.attributes
            // A transparent background with zero dim leaves the page fully visible around the
            // indicator.
            layoutParams?.dimAmount = 0f
            window?.attributes = layoutParams
        }

        fun updateContent(model: LoadingData) {
            // Does nothing until the fragment's view exists.
            view?.findViewById<TextView?>(R.id.tv_content)?.text = model.title
        }
    }

    /**
     * mask picks the dialog over the popup, and title fills the tv_content text view in either.
     */
    class LoadingData : UnProguard {
        @SerializedName("title")
        var title: String = ""

        @SerializedName("mask")
        var mask: Boolean = false
    }
}
