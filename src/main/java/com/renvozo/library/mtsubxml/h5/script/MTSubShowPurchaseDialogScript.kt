/*
 * Opens a purchase dialog at a web page's request and reports the outcome back to that page.
 * execute parses the protocol parameters into a Model, and showSubscribeDialog builds a server
 * window config from it and shows VipSubMDDialogFragment. Each dialog callback then answers the
 * page through evaluateJavascript with this script's handlerCode and a Meta that echoes the Model
 * as params.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProgressCheckData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.utils.MTSubUUID
import com.renvozo.library.mtsubxml.api.OnVipSubStateCallbackH5
import com.renvozo.library.mtsubxml.h5.MTSubH5ArgsUtils
import com.renvozo.library.mtsubxml.ui.VipSubMDDialogFragment
import com.renvozo.library.mtsubxml.util.MTSubConfigTransfer
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.MTCommandScriptHandler
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard

/**
 * 拉取购买弹窗
 */
class MTSubShowPurchaseDialogScript(activity: Activity, webView: CommonWebView, protocolUri: Uri) :
    MTScript(activity, webView, protocolUri) {

    private var mScriptHandler: MTCommandScriptHandler? = null

    fun setScriptHandler(scriptHandler: MTCommandScriptHandler?) {
        mScriptHandler = scriptHandler
    }

    override fun execute(): Boolean {
        // The parsed Model arrives later in onReceiveValue, so execute returns true before the
        // dialog exists.
        requestParams(true, object : MTScriptParamsCallback<Model>(Model::class.java) {
            override fun onReceiveValue(model: Model) {
                showSubscribeDialog(model)
            }
        })
        return true
    }

    fun showSubscribeDialog(model: Model) {
        // If no config comes back, the method returns early: no dialog is shown and nothing is
        // sent to the page.
        val configForServe = MTSubConfigTransfer.getMTSubConfigForServe(
            model.scene, model.appId, null, null, "1"
        ) ?: return
        // The page's businessTraceId is copied onto the config, or a fresh UUID if the page sent
        // none, since each Model generates its own default.
        configForServe.pointArgs.traceId = model.businessTraceId
        // The same trackParams map is passed both as trackParams and as oldBigData.
        MTSubH5ArgsUtils.handleH5Config(
            mtSubWindowConfigTemp = configForServe,
            trackParams = model.trackParams,
            orderBigData = model.orderBigData,
            businessData = model.orderBusinessData,
            openParams = model.orderMiddlegroundData,
            oldBigData = model.trackParams,
            shouldMergeData = model.shouldMergeData
        )
        // override the default entranceBizCodeGroup when one is provided
        if (model.entranceBizCodeGroup.isNotEmpty()) {
            configForServe.entranceBizCodeGroup = model.entranceBizCodeGroup
        }
        // This is set after handleH5Config, so "1" is what the dialog sees, matching the "1"
        // passed when the config was fetched.
        configForServe.appScene = "1"
        // The cast throws ClassCastException if the hosting activity is not a FragmentActivity.
        val fragment = activity as FragmentActivity
        val subDialog = VipSubMDDialogFragment(fragment, configForServe, object :
            OnVipSubStateCallbackH5 {
            override fun onDialogClose() {
                val map = HashMap<String, Any?>(4)
                map["closed"] = true
                // Closing is reported with a default Meta plus closed=true, so the page can tell
                // it apart from the failure (400) and cancellation (403) codes below.
                evaluateJavascript(WebViewResult(handlerCode, Meta(params = model), map))
            }

            override fun onPayFailed() {
                evaluateJavascript(WebViewResult(handlerCode, Meta(400, "Pay Failed", params = model)))
            }

            override fun onPaySuccessData(
                progressCheckData: ProgressCheckData,
                data: ProductListData.ListData
            ) {
                val map = HashMap<String, Any?>(8)
                map["transaction_type"] = progressCheckData.transaction_type
                map["transaction_id"] = progressCheckData.transaction_id.toString() // sent as String
                map["transaction_status"] = progressCheckData.transaction_status
                map["delivery_status"] = progressCheckData.delivery_status
                map["pay_status"] = progressCheckData.pay_status
                // The returned tab uses the same codes as Model.tabActiveType. A purchased item
                // whose meidou_rights.count is non-empty gives 2, and an empty count gives 1.
                if (data.meidou_rights.count.isNotEmpty()) {
                    map["tabActiveType"] = 2
                } else {
                    map["tabActiveType"] = 1
                }
                evaluateJavascript(WebViewResult(handlerCode, Meta(params = model), map))
            }

            override fun onPayCancelled() {
                evaluateJavascript(
                    WebViewResult(
                        handlerCode,
                        Meta(403, "Pay Cancelled", params = model)
                    )
                )
            }

            override fun onAccountLogin() {
                val map = HashMap<String, Any?>(4)
                map["loginStateChanged"] = true
                // Login changes carry only this flag and no payment fields.
                evaluateJavascript(WebViewResult(handlerCode, Meta(params = model), map))
            }

        }, defaultSelect = model.tabActiveType)
        // The dialog opens on the tab given by model.tabActiveType; the default 0 leaves the tab
        // unrestricted.
        subDialog.show()
    }

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    /**
     * Each field keeps its default when the page omits it.
     */
    class Model : UnProguard {
        var tabActiveType: Int = 0 // 弹窗类型 0 不限定 1 VIP 2 美豆
        /**
         * This one map also feeds handleH5Config's oldBigData.
         */
        var trackParams: HashMap<String, String> = HashMap(0)
        /**
         * The default is read from RuntimeInfo when each Model is created.
         */
        var appId: String = RuntimeInfo.defaultAppId // 如果有传 则以传进来的为准
        var scene: String = ""
        var orderBigData: String = ""
        var orderBusinessData: String = ""
        var orderMiddlegroundData: String = ""
        var shouldMergeData: Boolean = true // 是否合并数据，默认合并
        /**
         * This is applied only when non-empty, so an empty value keeps the config's own group.
         */
        var entranceBizCodeGroup: String = "" // 覆盖默认的弹窗的 entranceBizCodeGroup
        var businessTraceId: String = MTSubUUID.getUUID() // 无规则 UUID
    }
}
