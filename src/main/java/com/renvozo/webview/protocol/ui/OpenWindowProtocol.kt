/*
 * Handles an open-window request: URIs with the mt-hogger scheme, or a scheme the listener
 * supports, open an in-app web view, and any other URI goes to the system as an ACTION_VIEW
 * intent. A non-empty minVersion may start an app update instead of opening. keepAlive=false
 * finishes the host activity after a successful open. execute returns true on every path.
 */
package com.renvozo.webview.protocol.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.Utils
import com.renvozo.webview.utils.handleOpenWebViewUri

class OpenWindowProtocol(activity: Activity, commonWebView: CommonWebView, protocolUri: Uri) :
    MTScript(activity, commonWebView, protocolUri) {

    override fun execute(): Boolean {
        val activity = activity ?: return true
        var isProcessed = false
        val scheme = protocolUri.scheme
        if ("mt-hogger" == scheme || appCommandScriptListener.isSupportScheme(scheme)) {
            // 打开新的webview时，检测是否需要更新
            if (activity is FragmentActivity) {
                val minVersion = protocolUri.getQueryParameter("minVersion")
                var isNeedUpdate = minVersion.isNullOrEmpty()
                if (!isNeedUpdate) {
                    isNeedUpdate = Utils.isNeedUpdateApp(
                        activity,
                        activity.packageName,
                        minVersion
                    )
                    if (isNeedUpdate) {
                        //待升级
                        activity.lifecycleScope.launchWhenResumed {
                            appCommandScriptListener.updateApp(activity) { _,_ -> }
                        }

                        Utils.d("CommonWebView", "updateApp ")
                        //有升级则直接返回
                        return true
                    }
                }
                isProcessed = handleOpenWebViewUri(activity, protocolUri)
            } else {
                // Only a FragmentActivity can open the in-app web view, so other hosts leave the
                // request unprocessed.
                isProcessed = false
            }
        } else {
            //处理打开的外部scheme
            try {
                // If no app can handle the URI, the exception is logged and isProcessed stays
                // false, so the activity is not finished.
                activity.startActivity(Intent(Intent.ACTION_VIEW, protocolUri))
                isProcessed = true
            } catch (e: Exception) {
                Utils.e("CommonWebView", "openWindow fail $e", e)
            }
        }
        // keepAlive defaults to true, so the activity finishes only when the value is false or 0.
        if (isProcessed && !protocolUri.getBooleanQueryParameter("keepAlive", true)) {
            activity.finish()
        }
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return false
    }

    companion object {
        const val PROTOCOL = "openWebView"
    }
}
