/*
 * Answers the page's getAppInfo call by building a key-value map of app and device details and
 * sending it back through evaluateJavascript under the request's handlerCode. Version, channel and
 * language are always read. Basic mode changes what else is sent: in basic mode only a
 * dataProtected flag is added, otherwise a device description string and the GDPR status are
 * added. Extra entries from the app-wide listener and then the web view's submodule listener are
 * merged in last.
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.net.Uri
import android.os.Build
import com.renvozo.library.gdprsdk.GDPRManager
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.MTAppCommandScriptManager
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.utils.Utils

/**
 * 获取app相关信息
 */
class AppInfoProtocol(activity: Activity, val commonWebView: CommonWebView, protocolUri: Uri) : MTScript(activity, commonWebView, protocolUri) {

    companion object {

        const val PROTOCOL = "getAppInfo"

        //回调中返回数据的返回类的配置
        const val KEY_BUILD = "build"
        const val KEY_VERSION = "version"
        const val KEY_CHANNEL = "channel"
        const val KEY_LANGUAGE = "language"
        const val KEY_EQUIPMENT = "equipment"
        const val KEY_DATA_PROTECTED = "dataProtected"
        const val KEY_PREVIOUS_VERSION = "previousVersion"
        const val KEY_SUPER_CLIENT_ID = "superClientId"
        const val KEY_CLIENT_ID = "clientId"
        const val KEY_GID = "gid"
        const val KEY_COUNTRY_CODE = "countryCode"
        const val KEY_VIP_TYPE = "vipType"
    }

    override fun execute(): Boolean {
        // 返回的数据
        val resultHashMap = HashMap<String, Any>()
        // build is always sent as -1; a listener map that holds the "build" key replaces it in the
        // putAll steps below.
        resultHashMap[KEY_BUILD] = -1
        resultHashMap[KEY_VERSION] = SystemInfoProtocol.getAppVersionName()
        // 渠道
        val channel = CommonWebView.getChannel()
        // The channel key is left out entirely when the channel is null or empty, so the page sees
        // no key rather than an empty value.
        if (!channel.isNullOrEmpty()) {
            resultHashMap[KEY_CHANNEL] = channel
        }
        // 语言
        val localLang = Utils.getLocalLang()
        resultHashMap[KEY_LANGUAGE] = localLang

        val screenDisplayMetrics = commonWebView.screenDisplayMetrics
        //屏蔽隐私
        if (CommonWebView.isBasicMode()) {
            //无隐私数据时传true
            resultHashMap[KEY_DATA_PROTECTED] = true
        } else {
            // The format is MANUFACTURER_MODEL,SDK,widthXheight,heapMB, for example
            // "maker_model,33,1080X2400,512" when maxMemory is 536870912 bytes (536870912 /
            // 1048576 = 512).
            val equipment = (Build.MANUFACTURER + "_" + Build.MODEL + "," + Build.VERSION.SDK_INT
                    + "," + screenDisplayMetrics.widthPixels + "X" + screenDisplayMetrics.heightPixels
                    + "," + Runtime.getRuntime().maxMemory() / (1024L * 1024L))
            resultHashMap[KEY_EQUIPMENT] = equipment
            resultHashMap[KEY_DATA_PROTECTED] = GDPRManager.isInGDPR(commonWebView.context)
        }
        //业务方在添加额外信息
        MTAppCommandScriptManager.appCommandScriptListener.getAppInfo()?.let {
            // putAll overwrites keys already in the map, so the listener can replace any built-in
            // value such as version or language.
            resultHashMap.putAll(it)
        }
        // 添加模块信息
        commonWebView.mtCommandScriptListener?.getSubModuleInfo()?.let {
            // Merged after the app-wide listener, so on a duplicate key the submodule value wins.
            resultHashMap.putAll(it)
        }
        val webViewResult = WebViewResult(handlerCode, Meta(), resultHashMap)
        evaluateJavascript(webViewResult)
        return true
    }

    override fun isNeedProcessInterval(): Boolean = false

}
