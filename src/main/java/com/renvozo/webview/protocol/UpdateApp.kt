/*
 * Handles the page's app-update request. It reads RequestParams and then either opens the store
 * for this package directly, or hands a FragmentActivity to the app command listener and reports
 * back whatever code and message that listener passes to its callback. A non-Fragment activity
 * gets a 403 result instead. UpdateDialogFragment is a self-contained confirm dialog: its confirm
 * button opens the store and its cancel button just closes it.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.R
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.UnProguard
import com.renvozo.webview.utils.Utils

class UpdateApp(activity: Activity, val commonWebView: CommonWebView, protocol: Uri) :
    MTScript(activity, commonWebView, protocol) {

    override fun execute(): Boolean {
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<RequestParams>(RequestParams::class.java) {
            override fun onReceiveValue(model: RequestParams) {
                // If the activity has been collected, the request is dropped without answering the
                // page.
                val activity = activity?: return
                // directToStore bypasses the listener and reports code 0 with "SUCCESS" right
                // after launching the store, without waiting on it.
                if(model.directToStore) {
                    Utils.startAppMarket(activity, activity.packageName)
                    evaluateJavascript(
                        WebViewResult(
                            handlerCode,
                            Meta(0, "SUCCESS", model)
                        )
                    )
                    return
                }
                if(activity !is FragmentActivity) {
                    evaluateJavascript(
                        WebViewResult(
                            handlerCode,
                            Meta(403, "Not support to show dialog", model)
                        )
                    )
                    return
                }
                // The callback may run later; each invocation sends the listener's code and
                // message together with the original params.
                appCommandScriptListener.updateApp(activity) {
                        code: Int, msg: String?  ->
                    evaluateJavascript(
                        WebViewResult(
                            handlerCode,
                            Meta(code, msg, model)
                        )
                    )
                }
            }
        })
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    class RequestParams : UnProguard {
        @SerializedName("directToStore")
        var directToStore = false
    }

    /**
     * Reuses the confirm-dialog layout with the title hidden and upgrade texts filled in.
     */
    class UpdateDialogFragment : DialogFragment() {
        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            val dialog = inflater.inflate(R.layout.webview_confirm_dialog, container, false)
            dialog.findViewById<TextView>(R.id.tv_title).visibility = View.GONE
            dialog.findViewById<TextView>(R.id.tv_content).text =
                getString(R.string.webivew_upgrade_content)
            dialog.findViewById<TextView>(R.id.tv_confirm).run {
                text = getString(R.string.webivew_goto_upgrade)
                setTextColor(Color.WHITE)
                setOnClickListener { v: View ->
                    Utils.startAppMarket(v.context, v.context.packageName)
                    dismissAllowingStateLoss()
                }
            }
            // The cancel view is looked up with a safe call; if the layout lacks it, the dialog is
            // returned with only the confirm button wired.
            dialog.findViewById<TextView>(R.id.tv_cancel)?.run {
                text = getString(R.string.webivew_not_upgrade)
                setOnClickListener {
                    dismissAllowingStateLoss()
                }
            }?: return dialog
            return dialog
        }

        override fun onStart() {
            super.onStart()
            dialog?.window?.let {
                val layoutParams = it.attributes
                // Takes 280/360 of the full screen width in pixels: a 1080 px wide screen gives an
                // 840 px dialog.
                layoutParams.width = Resources.getSystem().displayMetrics.widthPixels * 280 / 360
                it.attributes = layoutParams
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }

    companion object {
        const val PROTOCOL = "updateApp"
    }
}
