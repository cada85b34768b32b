/*
 * Answers a page's permission request through the script bridge and is marked deprecated. process
 * copies the script's handler code into handleCode, requests parameters whose reply is not acted
 * on, and returns false. Later, onRequestPermissionsResult turns the first grant result into 1 or
 * 0. It then loads a postMessage script addressed to that stored code, so it must follow process
 * on the same instance.
 */
package com.renvozo.library.account.protocol

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.content.ContextCompat
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.UnProguard

@Deprecated(message = "高德地图用的，目前已经移除了")
class AccountRequestPermission : AccountSdkJsFunDeal() {

    /**
     * This field is shared between process and onRequestPermissionsResult and stays empty until
     * process has run.
     */
    private var handleCode = ""

    override fun preProcess(uri: Uri) {
    }

    override fun process(uri: Uri, activity: Activity, webView: CommonWebView): Boolean {
        object : AccountSdkMTScript(activity, webView, uri) {
            init {
                // The code is kept on the outer object because the permission result arrives long
                // after this script's init.
                handleCode = handlerCode
                requestParams(object : MTScript.MTScriptParamsCallback<RequestPermissionData>(RequestPermissionData::class.java) {
                    override fun onReceiveValue(model: RequestPermissionData) {
                    }
                })
            }
        }

        return false
    }

    private fun getCallbacksData(handlerCode: String, result: Int): String {
        // For example, handler code 7 and result 1 give
        // javascript:WebviewJsBridge.postMessage({handler: 7, data:{"status":'1'}}). The status is
        // sent as a quoted string.
        return "javascript:WebviewJsBridge.postMessage({handler: $handlerCode, data:{\"status\":'${result}'}});"
    }

    private fun checkSelfPermission(context: Context, permission: String): Boolean {
        return PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, permission)
    }

    fun onRequestPermissionsResult(webView: CommonWebView, grantResults: IntArray) {
        // An interrupted request delivers no results and counts as denied
        val result = if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) 1 else 0
        // Only the first entry decides, so [GRANTED, DENIED] still reports 1.
        webView.loadUrl(getCallbacksData(handleCode, result))
    }


    override fun afterProcess(uri: Uri) {
    }

    /**
     * Parsed from the page's JSON, but type is not read anywhere in this class.
     */
    class RequestPermissionData : UnProguard {
        @SerializedName("type")
        var type = ""
    }
}
