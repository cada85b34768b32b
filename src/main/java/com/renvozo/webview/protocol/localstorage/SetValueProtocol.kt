/*
 * Handles a page's request to store a value: it fetches the call's parameters from the page,
 * checks that scope and key are present, then writes the entry on the web view's coroutine scope
 * and reports back. Every reply is a WebViewResult tagged with handlerCode so the page can match
 * it to its call, and it echoes the model as params. The meta code is 422 for missing parameters,
 * 0 for success, or the exception's own code when the write throws ProtocolException.
 */
package com.renvozo.webview.protocol.localstorage

import android.app.Activity
import android.net.Uri
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.core.LocalStorage
import com.renvozo.webview.core.LocalStorageManager
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.protocol.exception.ProtocolException
import kotlinx.coroutines.launch

class SetValueProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) :
    MTScript(activity, commonWebView, protocolUri) {

    companion object {
        const val PROTOCOL = "setStorage"
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    override fun execute(): Boolean {
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<LocalStorage>(LocalStorage::class.java) {
            override fun onReceiveValue(model: LocalStorage) {
                // If the web view is gone when the parameters arrive, the callback returns without
                // sending any reply.
                val webView = webView ?: return
                val scope = model.scope
                val key = model.key

                // Both scope and key must be non-null and non-empty; for example, scope "user"
                // with key "" is rejected here and the storage manager is never called.
                if (scope.isNullOrEmpty() || key.isNullOrEmpty()) {
                    evaluateJavascript(
                        WebViewResult(
                            handleCode = handlerCode,
                            meta = Meta(
                                code = 422,
                                message = "Invalid Parameter Value",
                                params = model
                            )
                        )
                    )
                    return
                }

                webView.viewScope.launch {
                    try {
                        // Marks the entry as written from the page before it is stored, so both
                        // the stored model and the echoed params carry "web".
                        model.updateBy = "web"
                        LocalStorageManager.setValueInternal(webView.context, model)
                        evaluateJavascript(
                            WebViewResult(
                                handleCode = handlerCode,
                                meta = Meta(
                                    code = 0,
                                    params = model
                                )
                            )
                        )
                    } catch (e: ProtocolException) {
                        // Only ProtocolException is turned into a reply to the page; other
                        // exceptions are not caught here.
                        evaluateJavascript(
                            WebViewResult(
                                handleCode = handlerCode,
                                meta = Meta(
                                    code = e.code,
                                    message = e.message,
                                    params = model
                                )
                            )
                        )
                    }
                }
            }
        })
        // Returns true once the parameter request is issued, because the reply is sent from the
        // callback rather than from here.
        return true
    }
}
