/*
 * Handles a web-page command that opens a recharge bottom sheet and reports the outcome back to
 * the page. execute parses the request parameters into Model and hands it to showSubscribeDialog.
 * That method checks login, builds a subscription config from the model, and opens the MY or MD
 * recharge fragment depending on type. Each fragment callback turns success, failure or close into
 * a WebViewResult tagged with this command's handlerCode and sent through evaluateJavascript.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.ProgressCheckData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.utils.MTSubUUID
import com.renvozo.library.mtsubxml.account.AccountsBaseUtil
import com.renvozo.library.mtsubxml.h5.MTSubH5ArgsUtils
import com.renvozo.library.mtsubxml.ui.MDRechargeFragment
import com.renvozo.library.mtsubxml.ui.MYRechargeFragment
import com.renvozo.library.mtsubxml.util.MTSubConfigTransfer
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.MTCommandScriptHandler
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard

class MTSubShowRechargeBottomDialogScript(activity: Activity, webView: CommonWebView, protocolUri: Uri) :
    MTScript(activity, webView, protocolUri) {

    private var mScriptHandler: MTCommandScriptHandler? = null

    fun setScriptHandler(scriptHandler: MTCommandScriptHandler?) {
        mScriptHandler = scriptHandler
    }

    override fun execute(): Boolean {
        // The parsed Model reaches showSubscribeDialog only through this callback, so the dialog
        // opens after parameter parsing completes, not inside execute itself.
        requestParams(true, object : MTScriptParamsCallback<Model>(Model::class.java) {
            override fun onReceiveValue(model: Model) {
                showSubscribeDialog(model)
            }
        })
        return true
    }

    fun showSubscribeDialog(model: Model) {
        // A logged-out user gets code 401002 plus closed=true, so the page receives the same
        // closed flag it would get from dialogClose, but with a non-zero code.
        if (!AccountsBaseUtil.isUserLogin()) {
            val result = hashMapOf<String, Any?>()
            result["closed"] = true
            evaluateJavascript(WebViewResult(handlerCode, Meta(401002, "Not Login", model), result))
            return
        }
        val mtSubConfigForServe = MTSubConfigTransfer.getMTSubConfigForServe(
            model.scene,
            model.appId,
            callerType = "1"
        )
        // When no config is found, the method returns without calling evaluateJavascript, so the
        // page gets no reply at all for this request.
        if (mtSubConfigForServe == null) {
            return
        }
        MTSubH5ArgsUtils.handleH5Config(
            mtSubConfigForServe,
            model.trackParams,
            model.orderBigData,
            model.orderBusinessData,
            model.orderMiddlegroundData,
            model.trackParams,
            model.shouldMergeData
        )
        
        // An empty entranceBizCode keeps whatever value the config already holds; only a non-empty
        // one overrides it.
        if (model.entranceBizCode.isNotEmpty()) {
            mtSubConfigForServe.entranceBizCode = model.entranceBizCode
        }
        // The Kotlin cast throws ClassCastException if the hosting activity is not a
        // FragmentActivity.
        val fragmentActivity = activity as FragmentActivity
        // This is assigned after handleH5Config, so callerType is "1" whatever that call did to
        // the config.
        mtSubConfigForServe.callerType = "1"
        // The trace id comes from the model, whose default is a fresh UUID for each Model
        // instance.
        mtSubConfigForServe.pointArgs.traceId = model.businessTraceId

        // The comparison is exact and case-sensitive: "leaf" opens MY with title and count, while
        // anything else, including the default "bean", opens MD, which takes neither.
        if (model.type == "leaf") {
            // The plain callback object overrides nothing; all replies to the page go through the
            // ForH5 callback passed last.
            MYRechargeFragment().openRechargeMYFragment(
                fragmentActivity,
                mtSubConfigForServe,
                object : MYRechargeFragment.MYRechargeCallback {
                },
                mtSubConfigForServe.entranceBizCode,
                mtSubConfigForServe.appId,
                model.title,
                model.count,
                object : MYRechargeFragment.MYRechargeCallbackForH5 {
                    override fun rechargeSucceed(progressCheck: ProgressCheckData) {
                        val result = hashMapOf<String, Any?>()
                        result["transaction_type"] =
                            progressCheck.transaction_type
                        // transaction_id is converted to a string, while the other progress fields
                        // go into the map unchanged.
                        result["transaction_id"] =
                            progressCheck.transaction_id.toString()
                        result["transaction_status"] =
                            progressCheck.transaction_status
                        result["delivery_status"] =
                            progressCheck.delivery_status
                        result["pay_status"] =
                            progressCheck.pay_status
                        evaluateJavascript(WebViewResult(handlerCode, Meta(0, null, model), result))
                    }

                    // Failure replies carry code 400 and no result map; nothing from the ErrorData
                    // is passed on to the page.
                    override fun rechargeFailed(error: ErrorData) {
                        evaluateJavascript(
                            WebViewResult(
                                handlerCode,
                                Meta(
                                    400,
                                    "Pay Failed",
                                    model
                                )
                            )
                        )
                    }

                    // Closing the dialog replies with code 0 and closed=true, distinguishing it
                    // from a successful recharge, which has code 0 and transaction fields instead.
                    override fun dialogClose() {
                        val result = hashMapOf<String, Any?>()
                        result["closed"] = true
                        evaluateJavascript(WebViewResult(handlerCode, Meta(0, null, model), result))

                    }
                }
            )
        } else {
            // The MD branch mirrors the MY callbacks exactly, so any change to the reply format
            // must be made in both places.
            MDRechargeFragment().openRechargeMDFragment(
                fragmentActivity,
                mtSubConfigForServe,
                object : MDRechargeFragment.MDRechargeCallback {
                },
                mtSubConfigForServe.entranceBizCode,
                mtSubConfigForServe.appId,
                object : MDRechargeFragment.MDRechargeCallbackForH5 {
                    override fun rechargeSucceed(progressCheck: ProgressCheckData) {
                        val result = hashMapOf<String, Any?>()
                        result["transaction_type"] =
                            progressCheck.transaction_type
                        result["transaction_id"] =
                            progressCheck.transaction_id.toString()
                        result["transaction_status"] =
                            progressCheck.transaction_status
                        result["delivery_status"] =
                            progressCheck.delivery_status
                        result["pay_status"] =
                            progressCheck.pay_status
                        evaluateJavascript(WebViewResult(handlerCode, Meta(0, null, model), result))
                    }

                    override fun rechargeFailed(error: ErrorData) {
                        evaluateJavascript(
                            WebViewResult(
                                handlerCode,
                                Meta(
                                    400,
                                    "Pay Failed",
                                    model
                                )
                            )
                        )
                    }

                    override fun dialogClose() {
                        val result = hashMapOf<String, Any?>()
                        result["closed"] = true
                        evaluateJavascript(WebViewResult(handlerCode, Meta(0, null, model), result))

                    }
                })
        }
    }

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    /**
     * 业务不需要混淆
     */
    class Model : UnProguard {

        /**
         * RuntimeInfo.defaultAppId is read when each Model is constructed, not once per class.
         */
        var appId = RuntimeInfo.defaultAppId

        //订阅页 scene
        var scene = ""

        //充值类型，leaf 打开 MY 充值页，其余打开 MD 充值页
        var type: String = "bean"

        /**
         * count is only read in the "leaf" branch; the MD fragment never receives it.
         */
        var count = 0

        //订单透传 bigData
        var orderBigData = ""

        //订单透传 businessData
        var orderBusinessData = ""

        //订单透传中台数据
        var orderMiddlegroundData = ""

        //獲取數據時是否需要融合商品配置的數據，默認需要合併數據
        var shouldMergeData = true

        //入口标注
        var entranceBizCode = ""

        //商品标题
        var title = ""

        // 埋点参数
        var trackParams = hashMapOf<String, String>()

        /**
         * Because the default is generated per instance, two requests that omit this field end up
         * with different trace ids.
         */
        var businessTraceId: String = MTSubUUID.getUUID()
    }

    
}
