/*
 * Opens the level-up panel for a page command. execute asks the page for its parameters, and
 * showSubscribeDialog builds a config for the scene and app id, marks the chosen level and opens
 * VipSubLevelUpFragment. The only result sent to the page is the index reported when the panel
 * closes. A null config ends the call with no result.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.net.Uri

import androidx.fragment.app.FragmentActivity

import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.utils.MTSubUUID
import com.renvozo.library.mtsubxml.ui.VipSubLevelUpFragment
import com.renvozo.library.mtsubxml.util.MTSubConfigTransfer
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.MTCommandScriptHandler
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard

/**
 * H5升级会员面板
 * 实际调用 VipSubLevelUpFragment
 */
class MTSubShowLevelBottomSheet(activity: Activity, webView: CommonWebView, protocolUri: Uri) :
    MTScript(activity, webView, protocolUri) {
    /**
     * selectedIndex picks which entry of levels is marked preferred and defaults to the first one.
     */
    class Model : UnProguard {
        var appId = RuntimeInfo.defaultAppId
        var scene = ""
        var productId = ""
        var trackParams = HashMap<String, String>(0)
        var businessTraceId = MTSubUUID.getUUID() // 埋点业务统一 Id
        var levels: List<ProductListData.UpLevel> = emptyList()
        var selectedIndex = 0
    }

    private var mScriptHandler: MTCommandScriptHandler? = null

    fun setScriptHandler(scriptHandler: MTCommandScriptHandler?) {
        this.mScriptHandler = scriptHandler
    }

    /**
     * Returns true at once; the panel is opened from the callback that receives the parsed Model.
     */
    override fun execute(): Boolean {
        requestParams(true, object : MTScriptParamsCallback<Model>(Model::class.java) {
            override fun onReceiveValue(model: Model) {
                showSubscribeDialog(model)
            }
        })
        return true
    }

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    fun showSubscribeDialog(model: Model) {
        val config =
            MTSubConfigTransfer.getMTSubConfigForServe(model.scene, model.appId, null, null, "1") ?: return
        config.pointArgs.traceId = model.businessTraceId
        config.appScene = "1"
        // The host activity must be a FragmentActivity, or this cast throws.
        val activity = this.activity as FragmentActivity
        // Mark only the level at the selected index as preferred
        model.levels.forEachIndexed { index, data ->
            data.preferred = if (model.selectedIndex == index) 1 else 0
        }
        // With three levels and selectedIndex 1, the flags become 0, 1, 0. An index outside the
        // list leaves every level at 0.
        VipSubLevelUpFragment().openLevelUpFragment(
            activity,
            config,
            model.levels,
            model.productId,
            object : VipSubLevelUpFragment.MTSubUpLevelCallback {
                // Sends the index given by the fragment at close, with the Model as the meta
                // params.
                override fun dialogClose(index: Int) {
                    val data = hashMapOf<String, Any?>(
                        Pair("index", index)
                    )
                    evaluateJavascript(WebViewResult(handlerCode, Meta(params = model), data))
                }
            }
        )
    }


}
