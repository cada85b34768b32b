/*
 * Shows a retention popup for a subscription offer when the web page asks for one, and reports
 * what the user does back to the page. execute parses the page's parameters into Model.
 * showRetentionPopup resolves a window config from the page's scene and appId and replies with an
 * error if that config or the popup data is missing. doSomethingBeforeSkip then prepares the first
 * retained product and an extra order map, and hands the popup to RetentionTriggerManager. The
 * popup's callbacks answer the page through sendJsEvent; paying may pass through login first, then
 * MTSubXml.toPay, whose outcome createPayCallback turns into a final reply under the same
 * handlerCode.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProductListsData
import com.renvozo.library.mtsub.bean.ProgressCheckData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.account.AccountsBaseUtil
import com.renvozo.library.mtsubxml.api.ext.isCancelErrorCode
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.h5.MTSubH5ArgsUtils
import com.renvozo.library.mtsubxml.util.CopyUtils
import com.renvozo.library.mtsubxml.util.MTSubConfigTransfer
import com.renvozo.library.mtsubxml.widget.RetentionTriggerManager
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.MTCommandScriptHandler
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard
import java.util.concurrent.ConcurrentHashMap

class MTSubShowRetentionPopupScript(
    activity: Activity,
    webView: CommonWebView,
    protocolUri: Uri
) : MTScript(activity, webView, protocolUri) {
    private var mScriptHandler: MTCommandScriptHandler? = null

    fun setScriptHandler(scriptHandler: MTCommandScriptHandler?) {
        mScriptHandler = scriptHandler
    }

    override fun execute(): Boolean {
        // The page's parameters are deserialized into Model, and only once they arrive does the
        // popup flow start.
        requestParams(true, object : MTScriptParamsCallback<Model>(Model::class.java) {
            override fun onReceiveValue(configModel: Model) {
                showRetentionPopup(configModel)
            }
        })
        return true
    }

    fun showRetentionPopup(configModel: Model) {
        // The config is looked up from the page's scene and appId; a null result, like a missing
        // retainPopup, ends the command below with code 400004.
        val config: MTSubWindowConfigForServe? = MTSubConfigTransfer.getMTSubConfigForServe(
            configModel.scene,
            configModel.appId,
            null,
            null,
            "1"
        )
        if (config == null || configModel.retainPopup == null) {
            evaluateJavascript(
                WebViewResult(
                    handlerCode,
                    Meta(
                        400004,
                        "config or data is null",
                        configModel
                    )
                )
            )
            return
        }
        doSomethingBeforeSkip(configModel, config)
    }

    private fun doSomethingBeforeSkip(
        configModel: Model,
        config: MTSubWindowConfigForServe
    ) {
        val retainPopup = configModel.retainPopup
        // A blank retain_popup_code stops the flow here without sending any reply to the page.
        if (retainPopup == null || retainPopup.retain_popup_code.isBlank()) {
            return
        }
        (retainPopup.retain_product_list[0] as ProductListData.ListData).is_retain = 1
        // The popup's checkbox starts in the agreement state the page reported.
        retainPopup.check_box.isCheck = configModel.protocolChecked
        val otherH5Config = ConcurrentHashMap<String, String>(
            configModel.trackParams.size + 4
        )
        // handleH5ConfigForPay merges the page's order and tracking data; if it returns null,
        // otherH5Config stays empty and payment still proceeds.
        MTSubH5ArgsUtils.handleH5ConfigForPay(
            configModel.orderBigData,
            configModel.trackParams,
            configModel.orderBusinessData,
            configModel.orderMiddlegroundData,
            configModel.transferData,
            configModel.shouldMergeData
        )?.let { bigData ->
            for ((key, value) in bigData) {
                otherH5Config[key] = value
            }
        }
        val fragmentActivity = activity as? FragmentActivity
        // Without a FragmentActivity the popup cannot be shown, so the page is sent a "close"
        // event instead.
        if (fragmentActivity == null) {
            sendJsEvent(this, configModel, "close")
            return
        }
        // The callbacks below capture configModel, config and otherH5Config, so every later reply
        // carries the page's original model.
        RetentionTriggerManager.tryShow(
            activity = activity as FragmentActivity,
            retainPopupData = retainPopup,
            config = config,
            callback = object : RetentionTriggerManager.RetentionCallback {
                override fun onClose() {
                    sendJsEvent(this@MTSubShowRetentionPopupScript, configModel, "close")
                }

                // Reported when RetentionTriggerManager declines to show the popup because of its
                // frequency limit, so the page can react to that case.
                override fun onFrequencyLimit() {
                    sendJsEvent(this@MTSubShowRetentionPopupScript, configModel, "frequencyControl")
                }

                override fun onPayment() {
                    // When login is needed, payment waits for the login result: onContinue pays,
                    // and onFailed sends "close".
                    if (needsLogin()) {
                        AccountsBaseUtil.startAccountLogin(
                            config.themePathInt,
                            activity = activity as FragmentActivity,
                            object : AccountsBaseUtil.OnLoginCallback() {
                                override fun onContinue() {
                                    doPay(
                                        fragmentActivity,
                                        retainPopup,
                                        config,
                                        otherH5Config,
                                        this@MTSubShowRetentionPopupScript,
                                        configModel
                                    )
                                }

                                override fun onFailed() {
                                    sendJsEvent(
                                        this@MTSubShowRetentionPopupScript,
                                        configModel,
                                        "close"
                                    )
                                }
                            })
                        return
                    }
                    doPay(
                        fragmentActivity,
                        retainPopup,
                        config,
                        otherH5Config,
                        this@MTSubShowRetentionPopupScript,
                        configModel
                    )
                }

                override fun onAgreementClick() {
                    // The agreement tap is forwarded to the config's VIP window callback with 0;
                    // if no callback is set, nothing happens.
                    config.vipWindowCallback?.onVipAgreement(activity, 0)
                }
            })
    }

    // Login is required when the user is signed out, or on the Google channel when rights are bound to the uid.
    private fun needsLogin(): Boolean {
        // The first two clauses together mean "not logged in" on any channel, so the result is
        // !isUserLogin() || (isGoogleSubChannel && googleSupportsRightsToUid); a logged-in user on
        // another channel gets false.
        return !RuntimeInfo.isGoogleSubChannel && !AccountsBaseUtil.isUserLogin() ||
                RuntimeInfo.isGoogleSubChannel && !AccountsBaseUtil.isUserLogin() ||
                RuntimeInfo.isGoogleSubChannel && AccountsBaseUtil.isUserLogin() && RuntimeInfo.googleSupportsRightsToUid
    }

    private fun doPay(
        fragmentActivity: FragmentActivity,
        retainPopup: ProductListsData.RetainPopup,
        config: MTSubWindowConfigForServe,
        otherH5Config: ConcurrentHashMap<String, String>,
        script: MTSubShowRetentionPopupScript,
        configModel: Model
    ) {
        // The same map is passed for both extra-data parameters of toPay, and the result is routed
        // to createPayCallback.
        MTSubXml.toPay(
            fragmentActivity,
            retainPopup.retain_product_list[0] as ProductListData.ListData,
            config,
            otherH5Config,
            otherH5Config,
            createPayCallback(script, configModel)
        )
        // The "pay" event is sent once toPay returns, whatever the payment outcome; that outcome
        // arrives separately through the callback.
        sendJsEvent(script, configModel, "pay")
    }

    private fun createPayCallback(
        script: MTSubShowRetentionPopupScript,
        configModel: Model
    ): MTSub.RequestCallback<ProgressCheckData> {
        return object : MTSub.RequestCallback<ProgressCheckData> {
            /**
             * On success, the ProgressCheckData is converted by CopyUtils into the page's format
             * and sent with code 0.
             */
            override fun onCallback(requestBody: ProgressCheckData) {
                script.evaluateJavascript(
                    WebViewResult(
                        script.handlerCode,
                        Meta(
                            0,
                            null,
                            configModel
                        ),
                        CopyUtils.switchProgressCheckDataForH5(requestBody)
                    )
                )
            }

            override fun onFailure(error: ErrorData) {
                // A user cancellation is reported as 403 "Pay Cancelled" rather than as the raw
                // error code.
                if (error.isCancelErrorCode()) {
                    script.evaluateJavascript(
                        WebViewResult(
                            script.handlerCode, Meta(
                                403,
                                "Pay Cancelled",
                                configModel
                            )
                        )
                    )
                    return
                }
                // A non-numeric error_code is logged and replaced by 30000, e.g. an error_code of
                // "E12" makes the page receive 30000 along with the error's message.
                val errorCode: Int = try {
                    error.error_code.toInt()
                } catch (t: Throwable) {
                    SSLog.e("MTScript", t, t.message)
                    Integer.parseInt("30000")
                }
                script.evaluateJavascript(
                    WebViewResult(
                        script.handlerCode, Meta(
                            errorCode, error.message,
                            configModel
                        )
                    )
                )
            }
        }
    }

    /**
     * Every event reply uses code 0 and the data {"type": type}; the types sent here are "close",
     * "frequencyControl" and "pay".
     */
    private fun sendJsEvent(
        script: MTSubShowRetentionPopupScript,
        model: Model,
        type: String
    ) {
        script.evaluateJavascript(
            WebViewResult(
                script.handlerCode, Meta(
                    0, null,
                    model
                ), hashMapOf("type" to type)
            )
        )
    }

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    /**
     * Each field is filled from the page's parameters by name, and any field the page omits keeps
     * the default shown here, such as appId from RuntimeInfo.defaultAppId and shouldMergeData set
     * to true.
     */
    class Model : UnProguard {
        var appId: String = RuntimeInfo.defaultAppId
        var scene: String = ""
        var businessTraceId: String = ""
        var orderBigData: String = ""
        var transferData = ""
        var shouldMergeData = true
        var orderBusinessData: String = ""
        var trackParams: HashMap<String, String> = HashMap(0)
        var orderMiddlegroundData: String = ""
        var retainPopup: ProductListsData.RetainPopup? = null
        var protocolChecked = false
    }
}
