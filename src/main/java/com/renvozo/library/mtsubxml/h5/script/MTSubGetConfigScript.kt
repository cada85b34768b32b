/*
 * Answers a web page's request for subscription window settings. The page's parameters are parsed
 * into a Model, and getConfig then builds one reply map. The map holds the default window config,
 * if one is registered, and the list of known scene names. It also holds a scene config, taken
 * from the cached server configs when one of them matches the scene, or else from the global
 * config map. Exactly one reply is sent to the page through evaluateJavascript.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.net.Uri
import com.renvozo.library.mtsub.bean.GetConfigAllData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.gson.GsonUtils
import com.renvozo.library.mtsub.core.utils.SPUtils
import com.renvozo.library.mtsub.core.utils.SystemUtils
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.config.MTSubXmlRuntimeInfo
import com.renvozo.library.mtsubxml.util.MTSubConfigTransfer
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.MTCommandScriptHandler
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard

class MTSubGetConfigScript(activity: Activity, webView: CommonWebView, uri: Uri) : MTScript(activity, webView, uri) {
    private var mScriptHandler: MTCommandScriptHandler? = null

    fun setScriptHandler(scriptHandler: MTCommandScriptHandler?) {
        mScriptHandler = scriptHandler
    }

    override fun execute(): Boolean {
        // The parameters arrive asynchronously, so getConfig runs only once they have been parsed
        // into a Model.
        requestParams(true, object : MTScriptParamsCallback<MTSubGetConfigScript.Model>(MTSubGetConfigScript.Model::class.java) {
            override fun onReceiveValue(model: MTSubGetConfigScript.Model) {
                getConfig(model)
            }
        })
        return true
    }

    fun getConfig(model: MTSubGetConfigScript.Model) {
        // The capacity of 4 covers the three keys this method can add: defaultConfig, sceneNames
        // and sceneConfig.
        val resultMap = HashMap<String, Any?>(4)
        val defaultConfig = MTSubXmlRuntimeInfo.configMapGlobal[MTSubXmlRuntimeInfo.defaultConfigKey] as MTSubWindowConfigForServe?
        if (defaultConfig != null) {
            // The appId entry produced by the object-to-map conversion is replaced by its toString
            // form.
            val acceptDefaultConfigMap = SystemUtils.getObjectToMap(defaultConfig)!!
            acceptDefaultConfigMap["appId"] = defaultConfig.appId.toString()
            resultMap["defaultConfig"] = acceptDefaultConfigMap
        }
        // Scene names go into every reply, even when no scene config is found below.
        resultMap["sceneNames"] = MTSubXmlRuntimeInfo.configKeyListGlobal

        val ret = GsonUtils.safeParse(
            SPUtils.getConfigAll(activity),
            GetConfigAllData.Data::class.java
        )
        // A null parse result or a null config list skips straight to the global-map lookup.
        val configs = ret?.configs
        if (configs != null) {
            for (serverConfig in configs) {
                // The first cached server config whose key equals the scene decides the reply, and
                // the method then returns, so the global-map lookup is not used. If the transfer
                // map has no entry for the scene, sceneConfig is sent as null.
                if (model.scene == serverConfig.key) {
                    val acceptSceneConfigMap =
                        MTSubConfigTransfer.getConfigAndToMap()?.get(model.scene)
                    // isOversea is 1 on the Google subscription channel and 0 otherwise.
                    acceptSceneConfigMap?.set("isOversea",
                        if (RuntimeInfo.isGoogleSubChannel) 1 else 0
                    )
                    resultMap["sceneConfig"] = acceptSceneConfigMap
                    evaluateJavascript(WebViewResult(handlerCode, Meta(params = model), resultMap))
                    return
                }
            }
        }

        // The key is a plain concatenation, so scene "vip" with appId "123" looks up "vip123".
        val sceneConfig = MTSubXmlRuntimeInfo.configMapGlobal[model.scene + model.appId] as MTSubWindowConfigForServe?
        if (sceneConfig != null) {
            val sceneConfigMap = SystemUtils.getObjectToMap(sceneConfig)!!
            sceneConfigMap["appId"] = sceneConfig.appId.toString()
            sceneConfigMap["isOversea"] =
                if (RuntimeInfo.isGoogleSubChannel) 1 else 0
            resultMap["sceneConfig"] = sceneConfigMap
        }
        // When no scene config is found, the reply holds only sceneNames and, if present,
        // defaultConfig.
        evaluateJavascript(WebViewResult(handlerCode, Meta(params = model), resultMap))
    }

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    /**
     * Each field keeps its default, an empty scene or the runtime default appId, unless the page's
     * parameters supply it.
     */
    class Model: UnProguard {
        var scene = ""
        var appId = RuntimeInfo.defaultAppId
    }
}
