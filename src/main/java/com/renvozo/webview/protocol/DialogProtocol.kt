/*
 * Shows a modal dialog described by parameters from the web page and reports back to the page
 * which button closed it. execute receives the parameters as a DialogData and first offers them to
 * the web view's mtCommandScriptListener. If that listener is absent or does not show the modal, a
 * CommonDialogFragment is shown instead. Both paths receive this object as the OnModalCallback, so
 * every outcome comes back through onResult. onResult sends one JavaScript result built from the
 * handler code, the original DialogData and a confirm/cancel map.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.MTCommandScriptListener
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.UnProguard

class DialogProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
    MTScript(activity, commonWebView, protocol), MTCommandScriptListener.OnModalCallback {

    companion object {
        const val PROTOCOL = "showModal"
    }

    override fun execute(): Boolean {
        // The dialog is only shown once the parameters arrive in the callback; execute returns
        // true right away, without waiting for the user.
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<DialogData>(DialogData::class.java) {
            override fun onReceiveValue(model: DialogData) {
                val activity = activity ?: return
                if (activity !is FragmentActivity) {
                    return
                }
                // A null listener or a false return both count as not shown, so the built-in
                // fragment is the fallback whenever the host does not handle the modal itself.
                val showed = webView?.mtCommandScriptListener?.showModal(model, this@DialogProtocol)
                    ?: false
                if (!showed) {
                    val dialog = CommonDialogFragment(model, this@DialogProtocol)
                    dialog.show(activity.supportFragmentManager, PROTOCOL)
                }
            }
        })
        return true
    }

    /**
     * [MTCommandScriptListener.OnModalCallback]
     */
    override fun onResult(modal: DialogData, clickConfirm: Boolean) {
        // Exactly one of the two flags is true, e.g. tapping cancel sends {"confirm": false,
        // "cancel": true}, and the original modal is echoed back in Meta.params.
        val callbackParams = if (clickConfirm) {
            mapOf("confirm" to true, "cancel" to false)
        } else {
            mapOf("confirm" to false, "cancel" to true)
        }

        evaluateJavascript(
            WebViewResult(
                handlerCode,
                Meta(params = modal),
                callbackParams
            )
        )
    }

    override fun isNeedProcessInterval() = false

    /**
     * Defaults apply to any field the page omits: an empty text keeps the layout's own button
     * label, and colours are strings for Color.parseColor, so maskColor's alpha byte 0x2D later
     * sets the dim strength.
     */
    class DialogData : UnProguard {
        @SerializedName("title")
        var title: String = ""

        @SerializedName("content")
        var content: String = ""

        @SerializedName("showCancel")
        var showCancel: Boolean = true

        @SerializedName("cancelText")
        var cancelText: String = ""

        @SerializedName("cancelColor")
        var cancelColor: String = "#000000"

        @SerializedName("cancelBgColor")
        var cancelBgColor: String = "#F7F7F8"

        @SerializedName("confirmText")
        var confirmText: String = ""

        @SerializedName("confirmColor")
        var confirmColor: String = "#576B95"

        @SerializedName("confirmBgColor")
        var confirmBgColor: String = "#FD3960"

        @SerializedName("mask")
        var mask: Boolean = true

        @SerializedName("maskClosable")
        var maskClosable: Boolean = true

        @SerializedName("maskColor")
        var maskColor: String = "#2D000000"

        @SerializedName("back")
        var back: Boolean = true
    }

    /**
     * Both constructor values are nullable; with no model the fragment dismisses itself at once
     * and reports nothing.
     */
    class CommonDialogFragment(
        private val model: DialogData? = null,
        private val dialogProtocol: DialogProtocol? = null
    ) : DialogFragment() {

        /**
         * Stays true until a button click reports its own result, so onDestroyView can tell a
         * button close apart from a back press or an outside tap.
         */
        private var handleDismissCallback = true

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            if (model == null) {
                dismissAllowingStateLoss()
                return null
            }

            // showCancel picks between two layouts; with it false the single-confirm layout is
            // used and the cancel block below is skipped when that layout has no tv_cancel.
            val view: View = if (model.showCancel) {
                inflater.inflate(R.layout.webview_confirm_dialog, container, false)
            } else {
                inflater.inflate(R.layout.webview_single_confirm_dialog, container, false)
            }

            // Title
            view.findViewById<TextView>(R.id.tv_title).setText(model.title)
            // Content
            view.findViewById<TextView>(R.id.tv_content).setText(model.content)
            // Confirm
            val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
            if (model.confirmText.isNotEmpty()) {
                tvConfirm.text = model.confirmText
            }
            val bgDrawable = ContextCompat.getDrawable(
                tvConfirm.context,
                R.drawable.web_view_dialog_confirm_bg
            )
            // Only a GradientDrawable can be recoloured here; any other drawable is not applied,
            // so the button keeps its layout background.
            if (bgDrawable is GradientDrawable) {
                parseColorOrNull(model.confirmBgColor)?.let { bgDrawable.setColor(it) }
                tvConfirm.background = bgDrawable
            }
            parseColorOrNull(model.confirmColor)?.let { tvConfirm.setTextColor(it) }
            // The flag is cleared before dismissing so the later onDestroyView does not also send
            // a cancel result after confirm.
            tvConfirm.setOnClickListener {
                dialogProtocol?.onResult(modal = model, clickConfirm = true)
                handleDismissCallback = false
                dismissAllowingStateLoss()
            }
            // Cancel
            view.findViewById<TextView>(R.id.tv_cancel)?.let {
                if (model.cancelText.isNotEmpty()) {
                    it.text = model.cancelText
                }
                parseColorOrNull(model.cancelColor)?.let { color -> it.setTextColor(color) }
                val bgDrawable = ContextCompat.getDrawable(
                    it.context,
                    R.drawable.web_view_dialog_cancel_bg
                )
                if (bgDrawable is GradientDrawable) {
                    parseColorOrNull(model.cancelBgColor)?.let { color -> bgDrawable.setColor(color) }
                    it.background = bgDrawable
                }

                it.setOnClickListener {
                    cancel()
                    handleDismissCallback = false
                    dismissAllowingStateLoss()
                }
            }
            // 点击空白区域是否关闭
            dialog?.setCanceledOnTouchOutside(model.maskClosable)
            // 返回关闭
            isCancelable = model.back

            return view
        }

        /**
         * Any close that did not come from a button, such as a back press (when back is true) or
         * an outside tap (when maskClosable is true), reaches here with the flag still set and is
         * reported as cancel.
         */
        override fun onDestroyView() {
            if (handleDismissCallback) cancel()
            super.onDestroyView()
        }

        private fun cancel() {
            model ?: return
            dialogProtocol?.onResult(modal = model, clickConfirm = false)
        }

        /**
         * A malformed colour string makes parseColor throw; returning null lets each caller keep
         * the existing colour instead of failing the whole dialog.
         */
        private fun parseColorOrNull(color: String): Int? {
            return try {
                Color.parseColor(color)
            } catch (e: Exception) {
                null
            }
        }

        override fun onStart() {
            super.onStart()
            dialog?.window?.run {
                val windowParams = attributes
                if (model != null) {
                    // Width is 280/360 of the full screen width, e.g. 1080 px wide gives 1080 *
                    // 280 / 360 = 840 px.
                    windowParams.width = Resources.getSystem().displayMetrics.widthPixels * 280 / 360
                    // 透明度等于 0 时，Dialog 背景不会变暗
                    windowParams.dimAmount = if (!model.mask) {
                        0f
                    } else {
                        parseColorOrNull(model.maskColor)?.let { Color.alpha(it) / 255f } ?: windowParams.dimAmount
                    }
                    // 背景透明
                    setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                // The attributes are assigned back to the window so the changed width and dim take
                // effect.
                attributes = windowParams
            }
        }
    }

}
