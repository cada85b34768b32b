/*
 * Handles the setEvaluateJavascriptEnable script command. execute fetches the command's parameters
 * through evaluateJavascript, and Gson decodes the JSON "value" field into Data. The callback then
 * sets the web view's flag and posts the default response. A missing "value" leaves the flag
 * false.
 */
package com.renvozo.webview.mtscript

import android.app.Activity
import android.net.Uri

import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard

/**
 * 开启关闭 evaluateJavascript
 */
class MTCommandSetEvaluateJavascriptEnable(activity: Activity, commonWebView: CommonWebView, protocol: Uri)
    : MTScript(activity, commonWebView, protocol) {

    companion object {
        const val MT_SCRIPT = "setEvaluateJavascriptEnable"
    }

    override fun execute(): Boolean {
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<Data>(Data::class.java){
            override fun onReceiveValue(model: Data) {
                // If the web view is gone when the parameters arrive, nothing is changed and no
                // response is sent.
                getWebView()?.let {
                    it.setEvaluateJavascriptEnable(model.evaluateJavascriptEnable)
                    evaluateJavascript(defaultCmdJsPost)
                }
            }
        })
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    data class Data(
        @SerializedName("value")
        val evaluateJavascriptEnable: Boolean = false
    ): UnProguard
}
