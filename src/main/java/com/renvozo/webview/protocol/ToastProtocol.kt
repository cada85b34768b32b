/*
 * Handles a web page's requests to show or hide a toast. execute first dismisses any tracked
 * toast. For the show host it reads ToastData from the page and lets the web view's command
 * listener display it. Otherwise it builds one of three layouts (plain text, icon-font glyph or
 * remote image), each ending in the same choice: a non-cancelable DialogFragment when mask is set,
 * or a PopupWindow centred over the activity content. The visible toast is tracked through the
 * shared companion weak reference, which both display paths overwrite and hideToast clears.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.bumptech.glide.Glide
import com.google.gson.annotations.SerializedName
import com.renvozo.library.util.device.DeviceUtils
import com.renvozo.webview.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.UnProguard
import com.renvozo.webview.utils.Utils
import java.lang.ref.WeakReference

class ToastProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
    MTScript(activity, commonWebView, protocol) {

    override fun execute(): Boolean {
        // Runs before either branch, so both a hide request and a new show request remove the
        // previous toast.
        hideToast()
        // Any host other than the show host, the hide host included, falls into the hide branch.
        if (PROTOCOL_SHOW == protocolUri.host) {
            requestParamsByEvaluateJavascript(object : MTScript.MTScriptParamsCallback<ToastData>(ToastData::class.java) {
                override fun onReceiveValue(model: ToastData) {
                    val commonWebView = webView?: return
                    // A null or empty title ends the callback without showing anything and without
                    // answering the page.
                    if(model.title.isNullOrEmpty()) {
                        return
                    }
                    Utils.d("showToast", "onReceiveValue: $model")
                    val commandScriptListener = commonWebView.mtCommandScriptListener
                    // The host app may display the toast itself
                    if (commandScriptListener?.showToast(model) != true) {
                        if(model.image.isNullOrEmpty()) {
                            if(model.icon.isNullOrEmpty()) {
                                showToast(commonWebView.context, model)
                            } else {
                                showIconToast(commonWebView.context, model.icon, model)
                            }
                        } else {
                            showToast(commonWebView.context, model.image, model)
                        }
                    }
                    // Echoes the parsed ToastData back to the page whether the listener or a local
                    // view handled it, even when a local path returned early for a missing or
                    // non-Fragment activity.
                    evaluateJavascript(
                        WebViewResult(
                            handlerCode,
                            Meta(params = model)
                        )
                    )
                }
            })
        } else {
            // The hide branch also asks the listener to hide, covering toasts it displayed itself.
            webView?.mtCommandScriptListener?.hideToast()
            evaluateJavascript(
                WebViewResult(
                    handlerCode,
                    Meta()
                )
            )
        }

        return true
    }

    /**
     * A null reference returns at once, and so does a target that has already been collected; in
     * that case the stale reference is left in place.
     */
    internal fun hideToast() {
        val weak = toastWeakReference?: return
        val temp = weak.get()?: return
        if(temp is DialogFragment) {
            // Allowing state loss lets the dismissal go through even after the activity has saved
            // its state.
            temp.dismissAllowingStateLoss()
        } else if(temp is PopupWindow) {
            // Exceptions from dismissing the popup are swallowed, so hideToast does not propagate
            // them to execute or the timers.
            try {
                temp.dismiss()
            }catch (e : Exception) {}
        }
        toastWeakReference = null
    }

    internal fun showToast(context : Context,
                          model : ToastData) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.webview_toast, null)
        val paint = Paint()
        val width = paint.measureText(model.title)
        // Titles measuring at or above maxTextWidth, which is 192 dp converted by DeviceUtils, get
        // the multi-line background.
        if(width >= maxTextWidth) {
            contentView.setBackgroundResource(R.drawable.web_view_toast_mutil_line_bg)
        } else {
            contentView.setBackgroundResource(R.drawable.web_view_toast_bg)
        }
        contentView.findViewById<TextView>(R.id.tv_content).text = model.title
        // The view is inflated before this check, so a missing or non-Fragment activity discards
        // it silently.
        val activity = activity?: return
        if(activity !is FragmentActivity) {
            return
        }
        if (model.mask) {
            showDialogFragment(activity, contentView, model)
        } else {
            showToast(activity, contentView, model)
        }
    }

    /**
     * Shows contentView in a transparent wrap-content PopupWindow whose lifetime is bounded by
     * both the activity's destruction and model.duration milliseconds.
     */
    private fun showToast(activity: FragmentActivity,
                          contentView : View,
                          model : ToastData) {
        val webView = webView?: return
        var group: ViewGroup = webView
        val window = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Recorded before display so the timer, the lifecycle observer and the next execute can
        // all find this popup.
        toastWeakReference = WeakReference(window)
        // Closes the popup if the activity is destroyed before the timer fires, then unregisters
        // itself.
        val lifecycleObserver = object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                hideToast()
                activity.lifecycle.removeObserver(this)
            }
        }
        activity.lifecycle.addObserver(lifecycleObserver)
        contentView.postDelayed(
            {
                // Identity check: if a newer toast has replaced the reference, the timer leaves
                // that toast alone and only unregisters the observer.
                if (toastWeakReference?.get() === window) {
                    hideToast()
                }
                activity.lifecycle.removeObserver(lifecycleObserver)
            },
            model.duration.toLong()
        )
        // Anchor the popup on the activity's content view when it is an ancestor of the web view
        var parent = group.parent as ViewGroup?
        while (parent != null) {
            // Stops at the first ancestor with the content id; if none exists, the popup is
            // anchored on the web view itself.
            if (parent.id == android.R.id.content) {
                group = parent
                break
            }
            parent = parent.parent as ViewGroup?
        }
        // The anchor view only supplies the window token; CENTER with zero offsets places the
        // popup in the middle of that window.
        window.showAtLocation(group, Gravity.CENTER, 0, 0)
    }

    private fun showDialogFragment(fragmentActivity: FragmentActivity,
                                   contentView: View,
                                   model : ToastData) {
        val toastFragment = ToastFragment(contentView, model)
        toastFragment.show(fragmentActivity.supportFragmentManager, "showToast")
        // The reference is set after show(), which only schedules the fragment transaction, so the
        // fragment is not yet attached here.
        toastWeakReference = WeakReference(toastFragment)
    }

    /**
     * Displays a prebuilt view and dismisses itself after the model's duration. The no-arg
     * constructor leaves both fields null, so a fragment recreated by the framework finds no view
     * and dismisses at once.
     */
    class ToastFragment() : DialogFragment() {

        private var contentView: View? = null
        private var model: ToastData? = null

        constructor(contentView: View?, model: ToastData?):this() {
            this.contentView = contentView
            this.model = model
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            if(contentView == null) {
                dismissAllowingStateLoss()
            } else {
                contentView!!.postDelayed({
                    dismissAllowingStateLoss()
                }, model?.duration?.toLong() ?: 1500)
            }
            return contentView
        }

        override fun onStart() {
            super.onStart()
            // With cancel and outside touch both disabled, only the timer or hideToast closes the
            // dialog.
            isCancelable = false
            dialog?.setCanceledOnTouchOutside(false)
            dialog?.window?.run {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                attributes.width = ViewGroup.LayoutParams.WRAP_CONTENT
                attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // A zero dim amount keeps the page behind the mask undimmed.
                attributes.dimAmount = 0f
                attributes.gravity = Gravity.CENTER
                // Reassigning the attributes pushes the edited layout params to the window;
                // editing the returned object alone does not apply them.
                attributes = attributes
            }
        }
    }

    private fun showToast(
        context: Context,
        image: String,
        model: ToastData
    ) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.webvew_toast_with_image, null)
        val imageView = contentView.findViewById<ImageView>(R.id.iv_icon)
        // Glide loads the image asynchronously, so the toast can appear before its image does.
        Glide.with(imageView).load(image).into(imageView)
        contentView.findViewById<TextView>(R.id.tv_content).text = model.title
        val activity = activity ?: return
        if(activity !is FragmentActivity) {
            return
        }
        if (model.mask) {
            showDialogFragment(activity, contentView, model)
        } else {
            showToast(activity, contentView, model)
        }
    }

    internal fun showIconToast(
        context: Context,
        icon: String,
        model: ToastData
    ) {
        val contentView = LayoutInflater.from(context).inflate(R.layout.webvew_toast_with_icon, null)
        val iconView = contentView.findViewById<TextView>(R.id.tv_icon)
        // The icon string is drawn as glyphs from this asset font, which is loaded again on every
        // call.
        val typeface = Typeface.createFromAsset(context.assets, "fonts/webview_icomoon.ttf")
        iconView.typeface = typeface
        iconView.text = icon
        val params = iconView.layoutParams as ViewGroup.MarginLayoutParams
        // The top margin equals the font's descent at the icon's text size, truncated to whole
        // pixels: a descent of 6.8 px gives 6.
        params.topMargin = getMarginTop(iconView.textSize, typeface)
        contentView.findViewById<TextView>(R.id.tv_content).text = model.title
        val activity = activity ?: return
        if(activity !is FragmentActivity) {
            return
        }
        if (model.mask) {
            showDialogFragment(activity, contentView, model)
        } else {
            showToast(activity, contentView, model)
        }
    }

    private fun getMarginTop(
        textSize: Float,
        typeface: Typeface
    ): Int {
        val paint = Paint()
        paint.typeface = typeface
        paint.textSize = textSize
        return paint.fontMetrics.descent.toInt()
    }

    /**
     * Answers false to the base class's interval check, while UpdateApp answers true.
     */
    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    companion object {
        const val PROTOCOL_SHOW = "showToast"
        const val PROTOCOL_HIDE = "hideToast"
        /**
         * Holds either a DialogFragment or a PopupWindow, shared by every ToastProtocol instance;
         * held weakly so a forgotten toast does not keep its views reachable.
         */
        var toastWeakReference: WeakReference<Any>? = null
        val maxTextWidth = DeviceUtils.dip2fpx(192f)
    }

    /**
     * Gson-mapped page parameters; defaults apply when a key is absent, and duration is in
     * milliseconds because it feeds postDelayed.
     */
    class ToastData : UnProguard {
        @SerializedName("title")
        var title = ""

        @SerializedName("icon")
        var icon: String = ""

        @SerializedName("image")
        var image: String = ""

        @SerializedName("duration")
        var duration = 1500

        @SerializedName("mask")
        var mask = false
        override fun toString(): String {
            return "ToastData(title=$title, icon=$icon, image=$image, duration=$duration, mask=$mask)"
        }
    }
}
