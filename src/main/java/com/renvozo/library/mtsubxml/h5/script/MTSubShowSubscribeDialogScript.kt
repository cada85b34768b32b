/*
 * Connects an H5 page to the native subscription purchase UI. execute asks the web layer for
 * parameters parsed into Model. showSubscribeDialog then builds a subscription config from them,
 * applies the page's tracking and order data, and opens either a full-screen page or a half-screen
 * window. Later events from that UI (login, close, payment success, failure, cancellation) each go
 * back to the page as a WebViewResult tagged with this script's handlerCode and the original
 * Model, so one call can yield several results.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProgressCheckData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.utils.MTSubUUID
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.api.OnVipSubStateCallbackH5
import com.renvozo.library.mtsubxml.h5.MTSubH5ArgsUtils
import com.renvozo.library.mtsubxml.util.CopyUtils
import com.renvozo.library.mtsubxml.util.MTSubConfigTransfer
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.MTCommandScriptHandler
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard

/**
 * H5 调起订阅弹窗
 * MTSubShowSubscribeDialogScript
 */
class MTSubShowSubscribeDialogScript(activity: Activity, webView: CommonWebView, protocolUri: Uri) :
    MTScript(activity, webView, protocolUri) {
    private var mScriptHandler: MTCommandScriptHandler? = null

    fun setScriptHandler(scriptHandler: MTCommandScriptHandler?) {
        mScriptHandler = scriptHandler
    }

    /**
     * Returns true as soon as the parameter request is issued; the dialog only appears later, when
     * onReceiveValue delivers the parsed Model.
     */
    override fun execute(): Boolean {
        requestParams(true, object : MTScriptParamsCallback<Model>(Model::class.java) {
            override fun onReceiveValue(model: Model) {
                showSubscribeDialog(model)
            }
        })

        return true
    }

    fun showSubscribeDialog(model: Model) {
        // If no config can be built for this scene and appId, the method returns without calling
        // evaluateJavascript, so the page gets no result for this call.
        val mtSubConfig = MTSubConfigTransfer.getMTSubConfigForServe(model.scene, model.appId, null, null, "1")
        if (mtSubConfig == null) {
            return
        }
        // Hands the page's tracking map, the three order data strings and the shouldMergeData flag
        // into the config, as received.
        MTSubH5ArgsUtils.handleH5Config(mtSubConfig, model.trackParams, model.orderBigData, model.orderBusinessData, model.orderMiddlegroundData, model.trackParams, model.shouldMergeData)
        // Model's default traceId is a fresh UUID, so a call without businessTraceId still carries
        // its own trace id.
        mtSubConfig.pointArgs.traceId = model.businessTraceId
        // The default empty string leaves the config's own entranceBizCode untouched.
        if (model.entranceBizCode.isNotEmpty()) {
            mtSubConfig.entranceBizCode = model.entranceBizCode//会员价格信息 数据追加H5专有 用于h5多端多入口场景
        }

        mtSubConfig.callerType = "1"
        // This cast throws ClassCastException if the hosting activity is not a FragmentActivity,
        // because the purchase UI needs one.
        val activity = activity as FragmentActivity

        // Login, close and pay success send data under the default Meta. Pay failure and cancel
        // send codes 400 and 403 with no data map, so the page can tell them apart by code alone.
        val callback = object : OnVipSubStateCallbackH5 {
            override fun onAccountLogin() {
                val result = HashMap<String, Any>(4)
                result["loginStateChanged"] = true
                evaluateJavascript(WebViewResult(this@MTSubShowSubscribeDialogScript.handlerCode, Meta(params = model), result))
            }

            override fun onDialogClose() {
                val result = HashMap<String, Any>(4)
                result["closed"] = true
                evaluateJavascript(WebViewResult(this@MTSubShowSubscribeDialogScript.handlerCode, Meta(params = model), result))
            }

            override fun onPaySuccessData(progressCheckData: ProgressCheckData, data: ProductListData.ListData) {
                evaluateJavascript(WebViewResult(this@MTSubShowSubscribeDialogScript.handlerCode, Meta(params = model), CopyUtils.switchProgressCheckDataForH5(progressCheckData)))
            }

            override fun onPayFailed() {
                evaluateJavascript(WebViewResult(this@MTSubShowSubscribeDialogScript.handlerCode, Meta(400, "Pay Failed", model)))
            }

            override fun onPayCancelled() {
                evaluateJavascript(WebViewResult(this@MTSubShowSubscribeDialogScript.handlerCode, Meta(403, "Pay Cancelled", model)))
            }
        }
        // Only the exact string "fullscreen" opens the full page; the default "normal" or any
        // other value opens the window.
        if (model.displayMode == "fullscreen") {
            MTSubXml.showMTPayPage(activity, mtSubConfig, false, callback)
        } else {
            MTSubXml.showMTPayWindow(activity, mtSubConfig, null, model.scene, callback)
        }

    }

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    /**
     * Filled from the page's JSON parameters; any field the page omits keeps the default shown
     * here.
     */
    class Model : UnProguard {
        var businessTraceId: String = MTSubUUID.getUUID()
        var scene: String = ""
        var appId: String = RuntimeInfo.defaultAppId

        var trackParams = HashMap<String ,String>(0)

        var orderBigData: String = ""//订单数据，透传给业务端
        var orderBusinessData: String = ""//订单数据，追加-交给自身业务后的原始透传数据
        var orderMiddlegroundData: String = ""//订单数据，追加-接口处后的格式化透传数据
        /**
         * 是否合入自主埋点数据和Client信息
         */
        var shouldMergeData: Boolean = true

        var entranceBizCode = ""//会员价格信息 数据追加H5专有 用于h5多端多入口场景
        /**
         * fullscreen: 全屏
         * normal：半屏
         */
        var displayMode = "normal"
    }
}
