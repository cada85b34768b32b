/*
 * Answers the page's getAppInstalled call with whether a given package is installed. Basic mode
 * gets an immediate BASIC_MODE reply. Otherwise the package name is read from the page
 * asynchronously into Model, checked against the app's listener, and looked up in the
 * PackageManager. Each outcome is reported through evaluateJavascript under the request's
 * handlerCode.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.pm.PackageInfo
import android.net.Uri
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.UnProguard

/**
 * 获取app是否已安装
 */
class AppInstallProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) : MTScript(activity, commonWebView, protocol) {

    companion object {

        const val PROTOCOL = "getAppInstalled"

    }

    @Suppress("unused")
    class Model : UnProguard {
        @SerializedName("package")
        var packageName: String? = null
    }

    override fun execute(): Boolean {
        // Checked before any parameters are requested, so in basic mode the package name is never
        // read.
        if (CommonWebView.isBasicMode()) {
            evaluateJavascript(
                    WebViewResult(handlerCode, Meta(Meta.BASIC_MODE, "Disagree Privacy Policy"))
            )
            return true
        }
        // The callback runs later, once the page returns its parameters; execute returns true
        // without waiting for it.
        requestParamsByEvaluateJavascript(object : MTScriptParamsCallback<Model>(Model::class.java) {
            override fun onReceiveValue(paramsModel: Model) {
                // When the web view or its context is gone, the callback returns without sending
                // any reply to the page.
                val pm = getWebView()?.context?.packageManager
                        ?: return
                val packageName = paramsModel.packageName
                // A null or empty name is answered with code 0 and status false, the same shape as
                // the not-installed reply.
                if (packageName.isNullOrEmpty()) {
                    evaluateJavascript(
                            WebViewResult(handlerCode, Meta(0, "包名为空", paramsModel), hashMapOf("status" to false))
                    )
                } else {
                    // The listener decides per package whether the lookup may run at all.
                    val enabled = appCommandScriptListener
                        .isPackageInfoEnabled(packageName)
                    //添加判断逻辑 业务线自己实现某个包名判断是否符合权限
                    if (!enabled) {
                        // A refused package gets code 405 and an empty data map, so the reply
                        // carries no status key.
                        evaluateJavascript(
                            WebViewResult(handlerCode, Meta(405, "不允许使用协议（如隐私风险的限制）", paramsModel), hashMapOf<String, Any>())
                        )
                    } else {
                        //应用是否安装，安装了就返回true
                        var packageInfo: PackageInfo? = null
                        // Any exception from getPackageInfo, including a missing package, leaves
                        // packageInfo null and is reported as not installed.
                        try {
                            packageInfo = pm.getPackageInfo(packageName, 0)
                        } catch (e: Exception) {
                            // 未找到该包名时视为未安装
                        }
                        if (packageInfo == null) {
                            evaluateJavascript(
                                    WebViewResult(handlerCode, Meta(0, "应用未安装", paramsModel), hashMapOf("status" to false))
                            )
                        } else {
                            evaluateJavascript(
                                    WebViewResult(handlerCode, Meta(0, "应用已安装", paramsModel), hashMapOf("status" to true))
                            )
                        }
                    }
                }
            }
        })
        return true
    }

    override fun isNeedProcessInterval(): Boolean = false

}
