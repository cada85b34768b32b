/*
 * Opens a subscription management screen on request from a web page. The parsed Model selects a
 * window config, looked up first by scene plus appId and then under the default key. If neither
 * config exists, the method returns and the page gets no reply. The page's trace id is written
 * into the chosen config. The type "Google" replies first and then opens the Play Store
 * subscriptions page, while "Inside" opens the in-app manager activity and then replies.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.utils.MTSubUUID
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.config.MTSubXmlRuntimeInfo
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.MTCommandScriptHandler
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard
import org.json.JSONObject

class MTSubGoSubscribeSettingsScript(
    activity: Activity,
    webView: CommonWebView,
    uri: Uri
) : MTScript(activity, webView, uri) {
    private var mScriptHandler: MTCommandScriptHandler? = null
    /**
     * These are the only type values acted on. For any other value, nothing is opened and no reply
     * is sent.
     */
    val TYPE_GOOGLE = "Google"
    val TYPE_INSIDE = "Inside"

    fun setScriptHandler(scriptHandler: MTCommandScriptHandler?) {
        mScriptHandler = scriptHandler
    }

    override fun execute(): Boolean {
        requestParams(true, object :
            MTScriptParamsCallback<Model>(Model::class.java) {
            override fun onReceiveValue(model: Model) {
                val mtSubWindowConfig =
                    MTSubXmlRuntimeInfo.configMapGlobal[model.scene + model.appId] as MTSubWindowConfigForServe? ?: MTSubXmlRuntimeInfo.configMapGlobal[MTSubXmlRuntimeInfo.defaultConfigKey] as MTSubWindowConfigForServe?
                    ?: return
                // The config object is shared through the global map, so this trace id stays on it
                // for later users of the same config.
                mtSubWindowConfig.pointArgs.traceId = model.businessTraceId
                when (model.type) {
                    TYPE_GOOGLE -> goSubscribeSettings(model)
                    TYPE_INSIDE -> goSubscribeManagerPage(model, mtSubWindowConfig)
                }
            }
        })
        return true
    }

    fun goSubscribeSettings(model: Model) {
        // The empty reply goes out before the store page opens. The second argument is passed as
        // an empty string.
        evaluateJavascript(WebViewResult(handlerCode, Meta(params = model), JSONObject()))
        //Google 订阅管理页
        MTSub.openPlayStoreSubscriptions(activity, "")
    }

    /**
     * This requires the hosting activity to be a FragmentActivity, because the cast throws for any
     * other activity. The appId, theme, image, group id and token are all taken from the selected
     * config.
     */
    fun goSubscribeManagerPage(model: Model, mtSubWindowConfig: MTSubWindowConfigForServe) {
        //内部订阅管理页
        MTSubXml.showMTSubManagerActivity(
            activity as FragmentActivity,
            mtSubWindowConfig.appId,
            mtSubWindowConfig.themePathInt,
            mtSubWindowConfig.vipManagerImage,
            mtSubWindowConfig.vipGroupId,
            mtSubWindowConfig.googleToken,
            callback = object : MTSubXml.VipSubMangerContractCallback {
                // Contact-us taps are forwarded to the config's window callback. If that callback
                // is null, the tap is ignored.
                override fun contactUsClick() {
                    mtSubWindowConfig.vipWindowCallback?.onContactUs(
                        activity
                    )
                }
            })
        // The reply is sent only after the manager activity has been requested.
        evaluateJavascript(WebViewResult(handlerCode, Meta(params = model), JSONObject()))
    }

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    class Model : UnProguard {
        var type = ""
        var appId = RuntimeInfo.defaultAppId
        var scene = ""
        /**
         * Each Model starts with a new UUID, which is kept unless the page's parameters replace
         * it.
         */
        var businessTraceId = MTSubUUID.getUUID()
    }
}
