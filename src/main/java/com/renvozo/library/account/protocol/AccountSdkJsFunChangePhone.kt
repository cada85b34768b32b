/*
 * Starts the change-phone flow for a web page and builds the scripts that report its outcome.
 * process creates a script that requests parameters, and its notify parses the raw value as JSON
 * before launching the flow via dealJsWithAction. If the script has no handler code, process
 * launches the flow once itself. The companion functions read handle_code back from a returned
 * intent to address the page's handler.
 */
package com.renvozo.library.account.protocol

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.UnProguard
import org.json.JSONObject

/** 主要是处理Js的换手机动作 */
class AccountSdkJsFunChangePhone : AccountSdkJsFunDeal() {

    override fun preProcess(uri: Uri) {

    }

    override fun afterProcess(uri: Uri) {

    }

    override fun process(uri: Uri, activity: Activity?, webView: CommonWebView): Boolean {
        // Without an activity no intents can be built, so the request is declined with false.
        if (activity == null) return false
        val script = object : AccountSdkMTScript(activity, webView, uri) {
            init {
                requestParams(object : MTScript.MTScriptParamsCallback<Model>(Model::class.java) {

                    // notify is overridden so the raw string is handled directly, which leaves
                    // onReceiveValue empty.
                    override fun notify(value: String) {
                        // 参数必须是合法的 JSON
                        JSONObject(value)
                        // handlerCode here is the script's own property, the same value process
                        // reads afterwards.
                        dealJsWithAction(activity, handlerCode)
                    }

                    override fun onReceiveValue(model: Model) {

                    }
                })
            }
        }

        // The code is read from the script just constructed, and whatever it holds decides the
        // direct launch below.
        val handlerCode = script.handlerCode
        if (handlerCode.isNullOrEmpty()) {
            //没有 handlerCode 时默认跳转一次
            dealJsWithAction(activity, handlerCode)
        }
        return true

    }

    //先打开验证已绑定手机的页面，验证后再进入换手机页面
    internal fun dealJsWithAction(activity: Activity, handleCode: String?) {
        //我要换手机
        val intent = AccountSdkBindActivity.getIntent(activity, BindUIMode.VERIFY_BIND_PHONE, handleCode, false)
        // The cast makes putExtra store the change-phone intent as a Parcelable extra. The verify
        // screen receives it under next_intent.
        intent.putExtra("next_intent", AccountSdkBindActivity.getIntent(activity, BindUIMode.CHANGE_PHONE, handleCode, false) as Parcelable)
        iDealCallback.handleIntent(intent)
    }

    class Model : UnProguard {
    }

    companion object {

        private const val ALLOW_ASSOC = "allow_assoc"

        /** 解析之后的跳转回调 */
        fun getJsScriptResult(intent: Intent, phoneCC: String, phoneNum: String): String {
            // Values go in as a map so AccountSdkJsonUtil serialises them. The handler is inserted
            // unquoted from handle_code, so a missing extra prints null.
            val map = HashMap<String, Any>()
            map["phone"] = phoneNum
            map["phone_cc"] = phoneCC
            map["is_changed"] = true
            return "javascript:WebviewJsBridge.postMessage({handler: ${intent.getStringExtra("handle_code")}, data:${AccountSdkJsonUtil.toJson(map)}});"
        }


        /**
         * 解析之后的跳转回调
         */
        fun getJsScriptResult(intent: Intent, underReview: Boolean, noticeCode: String?, phoneCC: String?, phoneNum: String?): String {
            val map = HashMap<String, Any?>()
            // underReview takes precedence and noticeCode is then ignored. If neither applies, the
            // map stays empty.
            if (underReview) {
                map["is_under_review"] = true
                map["phone_cc"] = phoneCC
                map["phone"] = phoneNum
            } else if (!noticeCode.isNullOrEmpty()) {
                map["code"] = noticeCode
            }
            return "javascript:WebviewJsBridge.postMessage({handler: ${intent.getStringExtra("handle_code")}, data:${AccountSdkJsonUtil.toJson(map)}});"
        }
    }
}
