/*
 * Connects a web page command to the native function purchase window. execute asks the page for
 * its parameters, parsed into Model, and showSubscribeDialog turns them into a subscription config
 * and opens the window through MTSubXml. Each event the window reports (login, open failure,
 * close, function success, payment success, failure, cancellation and the onPayMeidou settlement)
 * is sent back to the page by evaluateJavascript under the same handlerCode, with the Model echoed
 * as the meta params. If no config can be built for the scene and app id, the page gets no result
 * at all.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.net.Uri

import androidx.fragment.app.FragmentActivity

import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProgressCheckData
import com.renvozo.library.mtsub.bean.VirtualCurrencySettlementData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsub.core.utils.MTSubUUID
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.OnVipSubStateCallbackH5
import com.renvozo.library.mtsubxml.h5.MTSubH5ArgsUtils
import com.renvozo.library.mtsubxml.util.CopyUtils
import com.renvozo.library.mtsubxml.util.MTSubConfigTransfer
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.MTCommandScriptHandler
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard

/**
 * H5 script that opens the function purchase dialog and reports its results back to the page.
 */
class MTSubShowFunctionDialogScript(activity: Activity, webView: CommonWebView, protocolUri: Uri) :
    MTScript(activity, webView, protocolUri) {

    /**
     * Parameters sent by the page. functionCount stays a string until showSubscribeDialog parses
     * it, and each new instance starts with a fresh UUID as businessTraceId.
     */
    class Model : UnProguard {
        var appId = RuntimeInfo.defaultAppId
        var scene = ""
        var orderBigData = ""
        var orderBusinessData = ""
        var orderMiddlegroundData = ""
        var shouldMergeData = true
        var trackParams = HashMap<String, String>(0)
        var functionCode = ""
        var functionCount = "1"
        var messageId = ""
        var isPayAndConsume = false // 是否是点击支付就去消耗
        var businessTraceId = MTSubUUID.getUUID() // 埋点业务统一 Id
        var isOnlyShowProductForVip = false
    }

    private var mScriptHandler: MTCommandScriptHandler? = null

    fun setScriptHandler(scriptHandler: MTCommandScriptHandler?) {
        this.mScriptHandler = scriptHandler
    }

    /**
     * Always reports the command as handled. The dialog is opened from the callback once
     * requestParams delivers the parsed Model.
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
        // Merges the page's order data and tracking parameters into the config. The same
        // trackParams map is passed in both tracking argument positions.
        MTSubH5ArgsUtils.handleH5Config(
            config,
            model.trackParams,
            model.orderBigData,
            model.orderBusinessData,
            model.orderMiddlegroundData,
            model.trackParams,
            model.shouldMergeData
        )
        // The host activity must be a FragmentActivity; any other Activity makes this cast throw
        // before the window opens.
        val activity = this.activity as FragmentActivity
        // Falls back to a single use when the count sent by the page is not a number
        val tempCount = try {
            // For example, "3" gives 3, while "abc" or an empty string throws
            // NumberFormatException, which is logged and replaced by 1.
            model.functionCount.toInt()
        } catch (throwable: Throwable) {
            SSLog.e("MTScript", throwable, throwable.message)
            1
        }
        // Sets caller type "1" and copies the Model's businessTraceId into the config's point args
        // before the window reads the config.
        config.callerType = "1"
        config.pointArgs.traceId = model.businessTraceId
        MTSubXml.showMTPayMDWindow(
            activity,
            config,
            model.messageId,
            model.functionCode,
            tempCount,
            model.isPayAndConsume,
            model.isOnlyShowProductForVip,
            object : OnVipSubStateCallbackH5 {
                // Sends loginStateChanged = true with the default meta.
                override fun onAccountLogin() {
                    val data = hashMapOf<String, Any?>(Pair("loginStateChanged", true))
                    evaluateJavascript(WebViewResult(handlerCode, Meta(params = model), data))
                }

                // An open failure is reported with code 500 and the localized data error text, and
                // it also carries closed = true.
                override fun openDialogException() {
                    val data = hashMapOf<String, Any?>(Pair("closed", true))
                    evaluateJavascript(
                        WebViewResult(
                            handlerCode,
                            Meta(
                                500,
                                ResourcesUtils.getString(R.string.mtsub_md_data_error),
                                params = model
                            ),
                            data
                        )
                    )
                }

                // Runs the base implementation, then sends an empty data map with the default
                // meta.
                override fun onDialogDestroyDueToFunctionOk() {
                    super.onDialogDestroyDueToFunctionOk()
                    val data = hashMapOf<String, Any?>()
                    evaluateJavascript(WebViewResult(handlerCode, Meta(params = model), data))
                }

                // A normal close sends closed = true with the default meta. Unlike
                // openDialogException, it has no error code.
                override fun onDialogClose() {
                    val data = hashMapOf<String, Any?>(Pair("closed", true))
                    evaluateJavascript(WebViewResult(handlerCode, Meta(params = model), data))
                }

                // Only the progress check data is converted and sent; the purchased product data
                // is not forwarded to the page.
                override fun onPaySuccessData(progressCheckData: ProgressCheckData, data: ProductListData.ListData) {
                    evaluateJavascript(
                        WebViewResult(
                            handlerCode,
                            Meta(params = model),
                            CopyUtils.switchProgressCheckDataForH5(progressCheckData)
                        )
                    )
                }

                // Payment failure and cancellation differ only by code and message: 400 for
                // failure and 403 for cancellation. Neither includes a data map.
                override fun onPayFailed() {
                    evaluateJavascript(
                        WebViewResult(
                            handlerCode,
                            Meta(400, "Pay Failed", model)
                        )
                    )
                }

                override fun onPayCancelled() {
                    evaluateJavascript(
                        WebViewResult(handlerCode, Meta(403, "Pay Cancelled", model))
                    )
                }

                // After the base implementation runs, the settlement's transactionId is sent as a
                // string under bean_order_id.
                override fun onPayMeidou(requestBody: VirtualCurrencySettlementData) {
                    super.onPayMeidou(requestBody)
                    val data = hashMapOf<String, Any?>().apply {
                        put("bean_order_id", requestBody.transactionId.toString())
                    }
                    evaluateJavascript(WebViewResult(handlerCode, Meta(params = model), data))
                }
            }
        )
    }


}
