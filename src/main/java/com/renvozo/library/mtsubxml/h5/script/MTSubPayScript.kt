/*
 * Handles a pay command sent by an H5 page in a CommonWebView. execute parses the page's
 * parameters into Model. toPay then loads the window config and checks login.
 * submitProductPaymentOnLoginSuccess may show a promotion reminder first, and finalPay builds the
 * tracking map and creates the subscription order. Each outcome goes back to the page through
 * evaluateJavascript as a WebViewResult tagged with handlerCode, with the Model echoed as Meta
 * params; failures can also open a toast, retry or uninstall dialog. scene and appId are copied
 * from the parsed Model so payDialogCallback can pick the matching theme, and that callback is
 * registered in execute and unregistered on the early exits and when the order request reports
 * back.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.PayResultData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProgressCheckData
import com.renvozo.library.mtsub.core.config.MTSubConstants
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsub.core.utils.MTSubUUID
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.account.AccountsBaseUtil
import com.renvozo.library.mtsubxml.api.OnMTSubRequestResultCallback
import com.renvozo.library.mtsubxml.api.VipSubApiHelper
import com.renvozo.library.mtsubxml.api.ext.productType
import com.renvozo.library.mtsubxml.api.ext.repay
import com.renvozo.library.mtsubxml.api.ext.subPeriod
import com.renvozo.library.mtsubxml.api.ext.thirdAccountAlreadyFree
import com.renvozo.library.mtsubxml.api.ext.isAlipayNotInstalled
import com.renvozo.library.mtsubxml.api.ext.isCancelErrorCode
import com.renvozo.library.mtsubxml.api.ext.isDeviceChange
import com.renvozo.library.mtsubxml.api.ext.isErrorCode
import com.renvozo.library.mtsubxml.api.ext.isGooglePlayCommonError
import com.renvozo.library.mtsubxml.api.ext.isGooglePlayUnLogin
import com.renvozo.library.mtsubxml.api.ext.isNetworkConnectionError
import com.renvozo.library.mtsubxml.api.ext.isProductAlreadyOwned
import com.renvozo.library.mtsubxml.api.ext.isProductPromotionAlready
import com.renvozo.library.mtsubxml.api.ext.isUnNotifyErrorCode
import com.renvozo.library.mtsubxml.api.ext.isWeChatNotInstalled
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.config.MTSubXmlRuntimeInfo
import com.renvozo.library.mtsubxml.h5.MTSubH5ArgsUtils
import com.renvozo.library.mtsubxml.ui.VipSubLoadingDialog
import com.renvozo.library.mtsubxml.ui.VipSubToastDialog
import com.renvozo.library.mtsubxml.util.CopyUtils
import com.renvozo.library.mtsubxml.util.MTSubConfigTransfer
import com.renvozo.library.mtsubxml.util.MTVipSubGlobalHelper
import com.renvozo.library.mtsubxml.util.PayUtils
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.library.mtsubxml.util.SubXmlStatisticsUtils
import com.renvozo.library.mtsubxml.util.VipSubDialogTypeHelper
import com.renvozo.library.mtsubxml.widget.CommonAlertDialog2
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.MTCommandScriptHandler
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard

import java.util.concurrent.ConcurrentHashMap

/**
 * h5调用支付服务
 */
class MTSubPayScript(activity: Activity, webView: CommonWebView, protocolUri: Uri) :
    MTScript(
        activity, webView,
        protocolUri
    ) {
    private var mScriptHandler: MTCommandScriptHandler? = null
    val TAG = "MTSubPayScript"

    /**
     * Holds the toast dialog most recently created by showVipSubToastDialog; each call replaces it
     * with a new instance.
     */
    internal var vipSubToastDialog: VipSubToastDialog? = null

    /**
     * Together with appId this forms the lookup key scene + appId in configMapGlobal, so scene
     * "vip" and appId "6829" give the key "vip6829".
     */
    private var scene: String = ""

    /**
     * Starts as the runtime default and is overwritten from the parsed Model before toPay runs.
     */
    private var appId: String = RuntimeInfo.defaultAppId

    /**
     * Shows and hides the themed loading dialog while MTSub processes a payment; it only takes
     * effect while registered with MTVipSubGlobalHelper.
     */
    private val payDialogCallback = object : MTSub.PayDialogCallback {

        override fun dismissPayDialog(context: Context) {
            SSLog.d(TAG, "dismissPayDialog")
            VipSubLoadingDialog.hide(activity as FragmentActivity)
        }

        override fun showPayDialog(context: Context) {
            SSLog.d(TAG, "showPayDialog")
            if (activity is FragmentActivity) {
                // Falls back to the default config key when scene + appId has no entry; if neither
                // key exists the method returns without showing any loading dialog.
                val mtSubWindowConfigForServe: MTSubWindowConfigForServe =
                    MTSubXmlRuntimeInfo.configMapGlobal[scene + appId] ?: MTSubXmlRuntimeInfo.configMapGlobal[MTSubXmlRuntimeInfo.defaultConfigKey]
                    ?: return

                VipSubLoadingDialog.showIfNotExist(
                    activity,
                    mtSubWindowConfigForServe.themePathInt
                )
            } else {
                SSLog.i(TAG, null, "unknown ac=$activity")
            }
        }
    }

    fun setScriptHandler(scriptHandler: MTCommandScriptHandler?) {
        mScriptHandler = scriptHandler
    }

    /**
     * The order matters: MTSub first gets the global helper's loading callback, then
     * payDialogCallback is registered with that helper, and only after that are the parameters
     * requested. requestParams delivers the parsed Model through onReceiveValue, and the method
     * returns true straight away without waiting for that callback.
     */
    override fun execute(): Boolean {
        MTSub.setCustomLoadingCallback(MTVipSubGlobalHelper.getGlobalPayDialogCallback())
        MTVipSubGlobalHelper.register(payDialogCallback)
        requestParams(true, object : MTScriptParamsCallback<Model>(Model::class.java) {
            override fun onReceiveValue(model: Model) {
                // scene and appId must be stored before toPay so a loading dialog shown during
                // payment can find its config.
                scene = model.scene
                appId = model.appId
                toPay(model)
            }
        })
        return true
    }

    private fun toPay(model: Model) {
        // callerType "1" is passed to the config lookup. A null config unregisters the callback
        // and returns without sending any result to the page.
        val mtSubWindowConfigForServe = MTSubConfigTransfer.getMTSubConfigForServe(
            model.scene,
            model.appId,
            callerType = "1"
        ) ?: run {
            MTVipSubGlobalHelper.unregister(payDialogCallback)
            return
        }

        // The login check is skipped on the Google subscription channel; elsewhere a logged-out
        // user gets code 401002 with the message "Not Login".
        if (!RuntimeInfo.isGoogleSubChannel) {
            if (!AccountsBaseUtil.isUserLogin()) {
                val resultSuccess = WebViewResult(
                    handlerCode,
                    Meta(
                        401002,
                        "Not Login",
                        model
                    )
                )
                evaluateJavascript(resultSuccess)
                MTVipSubGlobalHelper.unregister(payDialogCallback)
                return
            }
        }

        submitProductPaymentOnLoginSuccess(model, mtSubWindowConfigForServe)

    }

    private fun submitProductPaymentOnLoginSuccess(
        model: Model,
        mtSubWindowConfig: MTSubWindowConfigForServe
    ) {
        val item = model.productData
        // A call without product data is answered with code 500 "param invalid", and no order is
        // created.
        if (item == null) {
            val resultSuccessInfo = WebViewResult(
                handlerCode,
                Meta(
                    500,
                    "param invalid",
                    model
                )
            )
            evaluateJavascript(resultSuccessInfo)
            MTVipSubGlobalHelper.unregister(payDialogCallback)
            return
        }
        // When the product carries promotion_authority, a reminder dialog shows its three texts,
        // and finalPay runs only from that dialog's button click.
        if (item.promotion_authority != null) {
            VipSubDialogTypeHelper.showReminderAlertDialog(mtSubWindowConfig.themePathInt,
                activity as Context,
                item.promotion_authority!!.main_tip_text,
                item.promotion_authority!!.second_tip_text,
                item.promotion_authority!!.button_text,
                object :
                    VipSubDialogTypeHelper.OnDialogClickListener {
                    override fun onButtonClick() {
                        finalPay(
                            model,
                            mtSubWindowConfig
                        )
                    }
                })
        } else {
            finalPay(
                model,
                mtSubWindowConfig
            )
        }
    }

    /**
     * Builds the tracking map in three layers, with later writes winning. The four fixed keys come
     * first, then trackParams, then any entries returned by handleH5ConfigForPay. For example, a
     * trackParams entry "product_id" replaces the product's own id. The capacity is
     * trackParams.size + 4 to leave room for the fixed keys.
     */
    fun finalPay(model: Model, mtSubWindowConfig: MTSubWindowConfigForServe) {
        // Callers reach this only after productData was checked for null, so the early return
        // normally does not trigger.
        val product = model.productData ?: return
        val registeredPayTrackData = ConcurrentHashMap<String, String>(model.trackParams.size + 4)

        registeredPayTrackData["sub_period"] = product.subPeriod.toString()
        registeredPayTrackData["product_type"] =
            product.productType.toString()
        registeredPayTrackData["product_id"] = product.product_id

        registeredPayTrackData["business_trace_id"] = model.businessTraceId

        registeredPayTrackData.putAll(model.trackParams)
        val isOuterShow = model.isOuterShow
        val extraTrack = MTSubH5ArgsUtils.handleH5ConfigForPay(
            model.orderBigData,
            model.trackParams,
            model.orderBusinessData,
            model.orderMiddlegroundData,
            model.transferData,
            model.shouldMergeData
        )
        extraTrack?.forEach {
            registeredPayTrackData[it.key] = it.value
        }
        // The cashier theme is set before the order is created so that any cashier UI opened by
        // the order uses the configured theme.
        MTSub.setCashierTheme(mtSubWindowConfig.themePathInt)
        // Passes the config's appId and payCheckDelayTime, the mapped pay channel, the tracking
        // map as statistics, isOuterShow as isSwitch and the business trace id as traceId.
        VipSubApiHelper.createSubProductOrder(
            activity as FragmentActivity,
            product,
            AccountsBaseUtil.uid,
            registeredPayTrackData,
            object : OnMTSubRequestResultCallback<ProgressCheckData> {
                override fun onSubRequestStart() {
                }

                override fun onSubRequestSuccess(request: ProgressCheckData) {
                    // Statistics run inside try/catch so a reporting failure cannot stop the
                    // success dialog, the unregister call or the onPayResult callback that follow.
                    try {
                        SubXmlStatisticsUtils.vipHalfWindowPaySuccess(
                            registeredPayTrackData, mtSubWindowConfig.pointArgs, product
                        )
                    } catch (e: Throwable) {
                        SSLog.e(TAG, e, e.message)
                    }
                    showPaySuccessDialog(model, request, mtSubWindowConfig)
                    MTVipSubGlobalHelper.unregister(payDialogCallback)
                    mtSubWindowConfig.vipWindowCallback?.onPayResult(PayResultData(true, false), product)
                }

                override fun onSubRequestFailed(error: ErrorData) {
                    try {
                        // The failure statistics receive a copy of the map instead of the map the
                        // order request was given.
                        SubXmlStatisticsUtils.vipHalfWindowPayFailed(
                            ConcurrentHashMap(registeredPayTrackData),
                            mtSubWindowConfig.pointArgs,
                            product, error
                        )
                    } catch (e: Throwable) {
                        SSLog.e(TAG, e, e.message)
                    }
                    // Non-cancel errors are reported with their numeric code; a code that does not
                    // parse, such as "E12", is sent as 30000. Cancel errors are reported by the
                    // 403 branch below instead, unless an earlier branch in the when catches them
                    // first.
                    if (!error.isCancelErrorCode()) {
                        val errorCode = try {
                            error.error_code.toInt()
                        } catch (e: Throwable) {
                            SSLog.e(TAG, e, e.message)
                            30000
                        }

                        val resultFailed = WebViewResult(
                            handlerCode,
                            Meta(
                                errorCode,
                                error.message,
                                model
                            )
                        )
                        evaluateJavascript(resultFailed)
                    }
                    MTVipSubGlobalHelper.unregister(payDialogCallback)
                    // Only the first matching branch runs, so the order decides the dialog. For
                    // example, a network error in the PRE environment gets the network toast and
                    // not the raw message, because the network branch comes first. Un-notify
                    // errors end here with no dialog.
                    when {
                        error.isUnNotifyErrorCode() -> {
                        }
                        error.isProductPromotionAlready() -> {
                            showVipSubToastDialog(
                                R.string.mtsub_vip__dialog_vip_sub_promotion_already,
                                mtSubWindowConfig
                            )
                        }
                        // Error code "30009" shows the suspended-account toast.
                        error.isErrorCode("30009") -> {
                            showVipSubToastDialog(
                                R.string.mtsub_vip__dialog_vip_sub_suspended_error,
                                mtSubWindowConfig
                            )
                        }
                        error.isProductAlreadyOwned() -> {
                            showVipSubToastDialog(
                                R.string.mtsub_vip__dialog_vip_sub_already_owned,
                                mtSubWindowConfig
                            )
                        }
                        error.isWeChatNotInstalled() -> {
                            // The type value 2 is passed to PayUtils.go2AppStore for WeChat, and
                            // the value 1 in the next branch for Alipay.
                            showUninstallDialog(2, mtSubWindowConfig)
                        }
                        error.isAlipayNotInstalled() -> {
                            showUninstallDialog(1, mtSubWindowConfig)
                        }
                        error.isCancelErrorCode() -> {
                            val resultInfo = WebViewResult(
                                handlerCode,
                                Meta(
                                    403,
                                    "Pay Cancelled",
                                    model
                                )
                            )
                            evaluateJavascript(resultInfo)
                        }
                        error.isGooglePlayUnLogin() || error.isGooglePlayCommonError() -> {
                            showVipSubToastDialog(
                                R.string.mtsub_vip__dialog_vip_sub_google_play_common_failed,
                                mtSubWindowConfig
                            )
                        }
                        error.isNetworkConnectionError() -> {
                            showVipSubToastDialog(
                                R.string.mtsub_vip__vip_sub_network_error,
                                mtSubWindowConfig
                            )
                        }
                        error.isDeviceChange() -> {
                            showVipSubToastDialog(
                                R.string.mtsub_vip__dialog_vip_sub_google_play_rebuy_fail,
                                mtSubWindowConfig
                            )
                        }
                        error.repay -> {
                            showVipSubToastDialog(error.message, mtSubWindowConfig)
                        }
                        error.thirdAccountAlreadyFree -> {
                            showVipSubToastDialog(error.message, mtSubWindowConfig)
                        }
                        // In the PRE API environment the raw error is shown, for example
                        // "errorMsg:timeout,errorCode:20001".
                        RuntimeInfo.apiEnvironment == MTSubAppOptions.ApiEnvironment.PRE -> {
                            showVipSubToastDialog(
                                "errorMsg:" + error.message + ",errorCode:" + error.error_code,
                                mtSubWindowConfig
                            )
                        }
                        else -> {
                            // A failed payment that has already finished offers a retry; any other
                            // unmatched error falls back to the network toast.
                            if (error.isPayFinish) {
                                showRetryPayDialogOnPayFailed(model, mtSubWindowConfig)
                            } else {
                                showVipSubToastDialog(
                                    R.string.mtsub_vip__vip_sub_network_error,
                                    mtSubWindowConfig
                                )
                            }
                        }
                    }
                }
            },
            mtSubWindowConfig.appId,
            mtSubWindowConfig.payCheckDelayTime,
            switchPayChannel(model.payChannel),
            staticsParams = registeredPayTrackData, isSwitch = isOuterShow, traceId = model.businessTraceId
        )
    }

    /**
     * Neither a back press nor an outside touch closes this dialog. Retry calls toPay with the
     * same Model, so config lookup and login check run again and the same businessTraceId is
     * reused.
     */
    internal fun showRetryPayDialogOnPayFailed(
        model: Model,
        mtSubWindowConfig: MTSubWindowConfigForServe
    ) {
        CommonAlertDialog2.Builder(activity as Context)
            .setCancelable(false)
            .setCancelableOnTouch(false)
            .setTitle(R.string.mtsub_vip__dialog_vip_sub_payment_failed_message)
            .setNegativeButton(
                R.string.mtsub_vip__dialog_vip_sub_payment_failed_cancel
            ) { _, _ -> }
            .setPositiveButton(
                R.string.mtsub_vip__dialog_vip_sub_payment_failed_retry
            ) { _, _ ->
                toPay(model)
            }
            .create(mtSubWindowConfig.themePathInt).show()
    }

    /**
     * For credit type "BeautyCoin" the success dialog is skipped and the page gets the converted
     * ProgressCheckData straight away. Otherwise vipWindowCallback decides whether to show the
     * dialog, and the page result is sent from inside its answer, so no result is sent here when
     * vipWindowCallback is null.
     */
    internal fun showPaySuccessDialog(
        model: Model,
        request: ProgressCheckData,
        mtSubWindowConfig: MTSubWindowConfigForServe
    ) {
        if (TextUtils.equals(model.creditType, "BeautyCoin")) {
            SSLog.d(TAG, "md don't show success dialog")
            val result = WebViewResult(
                handlerCode,
                Meta(
                    params = model
                ),
                CopyUtils.switchProgressCheckDataForH5(request)
            )
            evaluateJavascript(result)
            return
        }
        val ac = activity as FragmentActivity
        val data =
            model.productData
        if (data != null) {
            mtSubWindowConfig.vipWindowCallback?.isShowPaySuccessfulDialog(PayResultData(true, false),
                data, object : MTSubXml.IsShowOkDialogCallback {
                    override fun isShowSubDialog(isShow: Boolean) {
                        if (isShow) {
                            // When the dialog is shown, the page result and onPayResultForH5 wait
                            // until the user presses its button; when it is not shown, both happen
                            // at once.
                            VipSubDialogTypeHelper.showPaySuccessDialog(ac,
                                mtSubWindowConfig.themePathInt,
                                null,
                                product = data,
                                countDown = mtSubWindowConfig.payDialogOkCountDown,
                                dialogImage =
                                mtSubWindowConfig.alertBackgroundImage.toString(),
                                buttonClick = object : VipSubDialogTypeHelper.OnDialogClickListener {
                                    override fun onButtonClick() {
                                        val result = WebViewResult(
                                            handlerCode,
                                            Meta(
                                                params = model
                                            ),
                                            CopyUtils.switchProgressCheckDataForH5(request)
                                        )
                                        evaluateJavascript(result)
                                        mtSubWindowConfig.vipWindowCallback?.onPayResultForH5(ac)
                                    }
                                })
                        } else {
                            val result = WebViewResult(
                                handlerCode,
                                Meta(
                                    params = model
                                ),
                                CopyUtils.switchProgressCheckDataForH5(request)
                            )
                            evaluateJavascript(result)
                            mtSubWindowConfig.vipWindowCallback?.onPayResultForH5(ac)
                        }
                    }
                })
        }
    }

    /**
     * Resolves the string resource and passes it to the String overload.
     */
    internal fun showVipSubToastDialog(msgId: Int, mtSubWindowConfig: MTSubWindowConfigForServe) {
        val str = ResourcesUtils.getString(msgId)
        showVipSubToastDialog(str, mtSubWindowConfig)
    }

    /**
     * Creates a new VipSubToastDialog on each call and shows it on the activity's support fragment
     * manager with the tag "VipSubLoadingDialog".
     */
    private fun showVipSubToastDialog(msg: String, mtSubWindowConfig: MTSubWindowConfigForServe) {
        vipSubToastDialog = VipSubToastDialog(
            mtSubWindowConfig.themePathInt,
            msg
        )
        val ac = activity as FragmentActivity
        vipSubToastDialog?.show(ac.supportFragmentManager, "VipSubLoadingDialog")
    }

    /**
     * Offers to open the app store for the missing payment app. MTSub.closePayDialog is called
     * right after the dialog is shown, without waiting for a button press.
     */
    internal fun showUninstallDialog(type: Int, mtSubWindowConfig: MTSubWindowConfigForServe) {
        CommonAlertDialog2.Builder(activity as Context)
            .setCancelable(false)
            .setCancelableOnTouch(false)
            .setTitle(R.string.mtsub_vip__share_uninstalled)
            .setNegativeButton(
                R.string.mtsub_vip__dialog_vip_sub_payment_failed_cancel
            ) { _, _ -> }
            .setPositiveButton(
                R.string.mtsub_vip__share_uninstalled_togo
            ) { _, _ ->
                PayUtils.go2AppStore(activity as Context, type)
            }
            .create(mtSubWindowConfig.themePathInt).show()
        MTSub.closePayDialog()
    }

    //空渠道转换成null,未知渠道按支付宝处理
    private fun switchPayChannel(payChannel: String): MTSubConstants.OwnPayPlatform? {
        // Matching is exact and case-sensitive: "weixin" gives WECHAT and "huabei" gives HUABEI,
        // while "WEIXIN" or "alipay" both give ALI.
        return when (payChannel) {
            "" -> null
            "weixin" -> MTSubConstants.OwnPayPlatform.WECHAT
            "huabei" -> MTSubConstants.OwnPayPlatform.HUABEI
            else -> MTSubConstants.OwnPayPlatform.ALI
        }
    }

    override fun isNeedProcessInterval() = true

    /**
     * requestParams fills this parameter object from the H5 call, and every WebViewResult built in
     * this class sends it back as Meta params.
     */
    class Model : UnProguard {
        var isOuterShow: Boolean = false
        /**
         * A null value here is answered with code 500 before any order is created.
         */
        var productData: ProductListData.ListData? = null
        var orderBigData: String = ""
        var orderBusinessData: String = ""
        var orderMiddlegroundData: String = ""
        var creditType: String = ""

        var transferData: String = ""
        /**
         * Passed as the last argument to handleH5ConfigForPay together with the order data strings
         * above.
         */
        var shouldMergeData = true
        var payChannel: String = ""
        /**
         * Merged into the tracking map after the fixed keys, so a matching key here overrides
         * them.
         */
        var trackParams = hashMapOf<String, String>()
        var appId: String = ""
        var scene: String = ""

        /**
         * Defaults to a new UUID per Model instance. It is sent as both the business_trace_id
         * tracking value and the order's traceId.
         */
        var businessTraceId: String = MTSubUUID.getUUID()

        var productCount: Int = 1
    }
}
