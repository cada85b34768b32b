/*
 * Handles a web page's real-person check request. The script object is built only for its init
 * block, which asks the page for its parameters through the bridge. When they arrive, the handler
 * builds an intent with the handler code and the page's token. It hands that intent to the deal
 * callback only after the dynamic loader reports that the module loaded. process returns at once,
 * so all later work runs in callbacks.
 */
package com.renvozo.library.account.protocol

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.open.MTAccount
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.UnProguard

class AccountRealPersonAuth : AccountSdkJsFunDeal() {

    override fun preProcess(uri: Uri?) {
    }

    override fun process(uri: Uri?, activity: Activity?, webView: CommonWebView?): Boolean {
        // The script is never stored; creating it starts the parameter request, so everything
        // below happens asynchronously.
        object : AccountSdkMTScript(activity, webView, uri) {
            init {
                requestParamsByEvaluateJavascript(object : MTScript.MTScriptParamsCallback<RequestParams>(RequestParams::class.java) {

                    override fun onReceiveValue(model: RequestParams) {
                        // Uses the script's own activity
                        val activitySdk = getActivity() as? BaseAccountSdkActivity ?: return
                        val intent = Intent("com.renvozo.intent.action.face_detection")
                        // setPackage restricts this implicit intent to components inside the host
                        // app's own package.
                        intent.setPackage(activitySdk.packageName)
                        // The script's handler code travels with the intent, so the eventual
                        // result can be posted back to the right page handler.
                        intent.putExtra("handle_code", handlerCode)
                        intent.putExtra("biz_token", model.bizToken)

                        // The loader reports a boolean: true hands the intent over, and false
                        // shows the request-error toast instead.
                        MTAccount.getDynamicLoader().load(activitySdk, "ModularFaceverify") {
                            if (it) {
                                try {
                                    // The qualified this reaches the outer deal object from inside
                                    // the nested callbacks. If its callback is null, nothing is
                                    // launched.
                                    this@AccountRealPersonAuth.iDealCallback?.handleIntent(intent)
                                } catch (e: Exception) {
                                }
                            } else {
                                activitySdk.showToast(R.string.accountsdk_login_request_error)
                            }
                        }

                    }
                })
            }
        }

        // The method returns true before the activity cast or the module load has happened.
        return true
    }

    override fun afterProcess(uri: Uri?) {
    }

    /**
     * Filled from the page's JSON. bizToken keeps its empty default when biz_token is absent.
     */
    class RequestParams : UnProguard {
        @SerializedName("biz_token")
        var bizToken = ""
    }
}
