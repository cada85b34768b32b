/*
 * Forwards analytics events sent by a web page to AccountAnalytics. process creates a script that
 * requests parameters and returns true. notify parses the raw string into WebH5Statics and passes
 * its type and params to webStatics. The change-phone Model is reused only as the callback's
 * parameter class, so onReceiveValue has nothing to do.
 */
package com.renvozo.library.account.protocol

import android.app.Activity
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript

class AccountSdkJsStatics : AccountSdkJsFunDeal() {

    override fun preProcess(uri: Uri?) {
    }

    override fun process(
        uri: Uri?,
        activity: Activity?,
        webView: CommonWebView?
    ): Boolean {

        object: AccountSdkMTScript(activity, webView, uri) {
            init {
                requestParams(object: MTScript.MTScriptParamsCallback<AccountSdkJsFunChangePhone.Model>(AccountSdkJsFunChangePhone.Model::class.java) {

                    override fun notify(value: String) {

                        // The raw string is parsed here rather than relying on the Model type
                        // given to the callback.
                        val statics = AccountSdkJsonUtil.fromJson(
                            value,
                            WebH5Statics::class.java
                        )?:return

                        AccountAnalytics.webStatics(statics.type, statics.params)
                    }

                    override fun onReceiveValue(model: AccountSdkJsFunChangePhone.Model) {

                    }
                })
            }
        }

        return true
    }

    override fun afterProcess(uri: Uri?) {
    }

    /**
     * Mirrors the page's JSON: type is the event name and params is a map of string values.
     */
    data class WebH5Statics(
        @SerializedName("type")
        val type: String = "",
        @SerializedName("params")
        val params: Map<String, String>
    )

}
