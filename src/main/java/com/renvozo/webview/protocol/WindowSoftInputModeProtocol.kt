/*
 * Handles a page request to change how the host window reacts to the soft keyboard. execute asks
 * the page for its parameters, then maps the mode to a resize or pan soft-input setting on the
 * window. It tells the command listener about the new mode and finally answers the page with the
 * default reply.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import android.view.WindowManager
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.UnProguard

/**
 * [PROTOCOL] setWindowSoftInputMode
 */
class WindowSoftInputModeProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) : MTScript(activity, commonWebView, protocolUri) {
    companion object {
        const val PROTOCOL = "setWindowSoftInputMode"
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<Data>(Data::class.java) {
            override fun onReceiveValue(model: Data) {
                // Only mode 1 selects resize; any other value falls to pan, including 0 from a
                // missing field. For example, {"mode":2} and {} both give SOFT_INPUT_ADJUST_PAN.
                if (model.mode == 1) {
                    //模式1--压缩顶部网页
                    activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                    // The listener is notified even when the activity is gone and no window
                    // setting was changed.
                    mCommandScriptListener.onSoftInputModeChange(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                } else {
                    //模式2--不压缩顶部网页
                    activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                    mCommandScriptListener.onSoftInputModeChange(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                }

                // Sent only after the mode is applied, so the page hears back after the change.
                evaluateJavascript((defaultCmdJsPost))
            }
        })
        return true
    }

    data class Data(
            @SerializedName("mode")
            val mode: Int = 0//模式1--压缩顶部网页 模式2--不压缩顶部网页
    ) : UnProguard
}
