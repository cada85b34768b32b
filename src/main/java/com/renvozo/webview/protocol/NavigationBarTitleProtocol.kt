/*
 * Handles a page request to set the navigation bar title. execute asks the page for its parameters
 * through JavaScript, and the callback parses them into NavigationBarTitleData. It then hands the
 * title to the web view's command-script listener and echoes the parsed model back to the page
 * under handlerCode.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.UnProguard

class NavigationBarTitleProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
    MTScript(activity, commonWebView, protocol) {

    companion object {
        const val PROTOCOL = "setNavigationBarTitle"
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<NavigationBarTitleData>(
            NavigationBarTitleData::class.java
        ) {
            override fun onReceiveValue(model: NavigationBarTitleData) {
                // If the web view is gone when the parameters arrive, neither the listener nor the
                // page hears back.
                val webView = webView ?: return
                val listener = webView.mtCommandScriptListener
                listener?.onReceivedTitle(webView, model.title)
                val returnModel = WebViewResult(handlerCode, Meta(params = model))
                evaluateJavascript(returnModel)
            }
        })
        return true
    }

    class NavigationBarTitleData : UnProguard {
        @SerializedName("title")
        var title: String = ""
    }
}
