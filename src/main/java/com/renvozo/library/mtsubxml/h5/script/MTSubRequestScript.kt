/*
 * Passes an HTTP-style request from a web page through MTSub's command request and returns the
 * response to the page. The parsed Model supplies the path, method, headers, timeout and body
 * data, and an app_id is added when it is missing. The request also carries the current account
 * uid. The callback turns the returned AgentData into a map with data, statusCode and, when
 * present, a header map, and sends that map back with the Model echoed as params.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.net.Uri
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.AgentData
import com.renvozo.library.mtsub.bean.CommandRequestData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsubxml.account.AccountsBaseUtil
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.MTCommandScriptHandler
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard

class MTSubRequestScript(activity: Activity, webView: CommonWebView, uri: Uri) :
    MTScript(activity, webView, uri) {
    private var mScriptHandler: MTCommandScriptHandler? = null
    fun setScriptHandler(scriptHandler: MTCommandScriptHandler?) {
        mScriptHandler = scriptHandler
    }

    override fun execute(): Boolean {
        requestParams(
            true,
            object : MTScriptParamsCallback<Model>(Model::class.java) {
                override fun onReceiveValue(model: Model) {
                    request(model)
                }
            })
        return true
    }

    fun request(model: Model) {
        // An app_id sent by the page is kept, and the runtime default is used only when the page
        // omits one.
        if (!model.data.containsKey("app_id")) {
            model.data["app_id"] = RuntimeInfo.defaultAppId
        }
        // The path gets a leading slash, so a url of "vip/info" is sent as "/vip/info".
        MTSub.commandRequest(
            CommandRequestData(
                "/" + model.url,
                model.method,
                model.header,
                model.timeout,
                model.data,
                AccountsBaseUtil.getAccountUid()
            ), object : MTSub.AgencyRequestCallback {
                override fun onCallback(returnBody: AgentData) {
                    val returnBodyMap = HashMap<String, Any?>()
                    returnBodyMap["data"] = returnBody.data
                    returnBodyMap["statusCode"] = returnBody.statusCode
                    // Headers are copied by index into a map, so when a name repeats, the later
                    // value overwrites the earlier one.
                    val headerMap = HashMap<String, String>()
                    returnBody.header?.let { headers ->
                        val size = headers.size
                        for (i in 0 until size) {
                            headerMap[headers.name(i)] = headers.value(i)
                        }
                        // The header key appears in the reply only when the response has headers.
                        returnBodyMap["header"] = headerMap
                    }
                    evaluateJavascript(
                        WebViewResult(
                            handlerCode, Meta(
                                params = model
                            ), returnBodyMap
                        )
                    )
                }
            })
    }

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    /**
     * Every field has a default, such as an empty method and a timeout of 0, used when the page
     * leaves that field out.
     */
    class Model : UnProguard {
        var url = ""
        var method = ""
        var header = HashMap<String, String>()
        var data = HashMap<String, String>()
        var timeout = 0L
        var appId = RuntimeInfo.defaultAppId
        var scene = ""
    }
}
