/*
 * Runs a subscription purchase from the loading dialog through order creation to the result
 * dialogs. toPay checks login or the Google channel, shows a loading dialog and, when Google
 * rights-to-uid support is on, first runs the IAB token check and the possible transfer dialog
 * (iabPurchasePopup, handleIabTokenValidCallback, requestRepeatPurchasePopupData,
 * showIabTransferDialog, handleButtonClick) before calling finalSub. finalSub builds the
 * statistics map and creates the order through VipSubApiHelper, handing the result to
 * InternalOnMTSubRequestResultCallback. That callback registers the pay-dialog callback when the
 * request starts and unregisters it on success or failure. On failure it maps the error to a
 * toast, an uninstall dialog, a retention dialog or a repay dialog, and several of these call
 * finalSub again; the object-wide isAlready flag is shared across all these calls.
 */
package com.renvozo.library.mtsubxml.api

import android.content.Context
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.LoginVipData
import com.renvozo.library.mtsub.bean.PayResultData
import com.renvozo.library.mtsub.bean.PopupConfigData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProgressCheckData
import com.renvozo.library.mtsub.bean.RepeatPurchasePopupReqData
import com.renvozo.library.mtsub.core.config.MTSubConstants
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.account.AccountsBaseUtil
import com.renvozo.library.mtsubxml.api.ext.productId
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
import com.renvozo.library.mtsubxml.ui.IabTransferDialogHandler
import com.renvozo.library.mtsubxml.ui.VipSubLoadingDialog
import com.renvozo.library.mtsubxml.ui.VipSubToastDialog
import com.renvozo.library.mtsubxml.util.MTVipSubGlobalHelper
import com.renvozo.library.mtsubxml.util.PayUtils
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.library.mtsubxml.util.SubXmlStatisticsUtils
import com.renvozo.library.mtsubxml.util.VipSubDialogTypeHelper
import com.renvozo.library.mtsubxml.widget.RetainAlertDialog
import com.renvozo.library.mtsubxml.widget.RetainPopupStyleDialog
import java.util.concurrent.ConcurrentHashMap

/**
 * 购买、支付工具类
 */
internal object VipSubPayApiHelper {
    /**
     * Log tag used for every SSLog call in this object.
     */
    private const val TAG = "VipSubPayApiHelper"

    /**
     * Object-wide flag shared by every purchase: it is set to true right after a
     * RetainPopupStyleDialog is shown and set back to false only when that dialog reports
     * BUTTON_NEGATIVE. While it is true, later cancel errors on the popup-style path show no
     * retention dialog.
     */
    private var isAlready = false


    /**
     * ## 检测设备后走支付流程
     * - 生成订单并显示Loading，成功后进行支付流程直到支付结果回调
     * @param payArgs PayArgs 支付参数
     * @param payCallback RequestCallback<ProgressCheckData>
     * @param isShowPayResultUI Boolean 是否显示支付结果成功Dialog UI进行回调
     * @param isShowPayResultFailedUI Boolean 是否显示支付结果失败Dialog UI进行回调
     */
    fun toPay(
        payArgs: PayArgs,
        payCallback: MTSub.RequestCallback<ProgressCheckData>,
        isShowPayResultUI: Boolean = true,
        isShowPayResultFailedUI: Boolean = false
    ) {
        // The purchase goes ahead only for a logged-in user or on the Google subscription channel,
        // where no login is needed. Otherwise only a debug line is logged, and payCallback gets
        // neither onCallback nor onFailure.
        if (AccountsBaseUtil.isUserLogin() || RuntimeInfo.isGoogleSubChannel) {
            // The loading is forced up before any network step, so it covers both the optional
            // token check and order creation; dismissPayDialog in finalSub hides it later.
            VipSubLoadingDialog.forceShow(
                payArgs.activity,
                payArgs.mtSubWindowConfig.themePathInt
            )
            // With both flags set, the token check and possible transfer dialog run first, and
            // finalSub runs only from onComplete. Every branch of that flow, including failure,
            // cancel and a finished transfer, ends in onComplete, so the payment continues
            // whatever the transfer outcome was.
            if (RuntimeInfo.isGoogleSubChannel && RuntimeInfo.googleSupportsRightsToUid) {
                iabPurchasePopup(
                    productType = payArgs.productData.productType,
                    themePath = payArgs.mtSubWindowConfig.themePathInt,
                    config = payArgs.mtSubWindowConfig,
                    activity = payArgs.activity,
                    callback = object : IabTransferDialogHandler.iabTransferCallback {
                        override fun onComplete() {
                            super.onComplete()
                            // showIfNotExist rather than forceShow, so a loading that is still on
                            // screen from the transfer step is not shown twice.
                            VipSubLoadingDialog.showIfNotExist(
                                payArgs.activity,
                                payArgs.mtSubWindowConfig.themePathInt
                            )
                            // 继续走支付流程
                            finalSub(payArgs, payCallback, isShowPayResultUI, isShowPayResultFailedUI)
                        }
                    })
            } else {
                // Channels without the token check go straight to order creation, with the loading
                // already visible.
                finalSub(payArgs, payCallback, isShowPayResultUI, isShowPayResultFailedUI)
            }
        } else {
            // No callback fires here, so callers waiting on payCallback must not rely on a result
            // when the user is logged out.
            SSLog.d(TAG, "Not Login")
        }
    }


    /**
     * Creates the order with no login or channel check of its own. toPay calls it, and so do the
     * retry paths in InternalOnMTSubRequestResultCallback (both retention dialogs and the repay
     * dialog); those retries rebuild PayArgs with ownPayPlatform = null and isSwitch = false and
     * use the default flags, true for the success UI and false for the failure UI.
     */
    fun finalSub(
        payArgs: PayArgs,
        payCallback: MTSub.RequestCallback<ProgressCheckData>,
        isShowPayResultUI: Boolean = true,
        isShowPayResultFailedUI: Boolean = false
    ) {
        payArgs.run {
            // The capacity is the caller's entry count plus four, room for the four keys this
            // method may add before merging.
            val staticsMap: MutableMap<String, String> =
                HashMap(staticsParams.size + 4)
            // These fixed keys are written before staticsParams is merged in at putAll, so a
            // caller key with the same name wins. Example: if staticsParams holds "product_id" to
            // "x", the map sent with the order holds "x", not productData.product_id.
            staticsMap.put("sub_period", productData.subPeriod.toString())
            staticsMap.put("product_type", productData.productType.toString())
            staticsMap.put("product_id", productData.product_id)
            // The trace id is filled in only when the caller gave none. transferData is the
            // PayArgs map itself, not a copy, so the caller's map also gains business_trace_id,
            // and retries that reuse the same map carry it.
            if (!staticsParams.containsKey("business_trace_id")) {
                staticsMap.put(
                    "business_trace_id",
                    mtSubWindowConfig.pointArgs.traceId
                )
                transferData.put("business_trace_id", mtSubWindowConfig.pointArgs.traceId)
            }

            staticsMap.putAll(staticsParams)

            // The uid is read once, when this call is made, and goes with the order; a later
            // account change does not affect this order.
            val uid = AccountsBaseUtil.uid
            // 支付弹框回调
            val payDialogCallback = object : MTSub.PayDialogCallback {
                // Hooked up through MTVipSubGlobalHelper in onSubRequestStart; the loading is
                // hidden when the SDK closes its pay dialog.
                override fun dismissPayDialog(context: Context) {
                    // 关闭时要隐藏操作
                    SSLog.d(TAG, "dismissPayDialog")
                    VipSubLoadingDialog.hide(activity)
                }

                // Shows the loading again when the SDK opens its pay dialog; showIfNotExist avoids
                // a second copy if toPay's loading is still up.
                override fun showPayDialog(context: Context) {
                    SSLog.d(TAG, "showPayDialog")
                    // 开启的时候 显示出来loading
                    VipSubLoadingDialog.showIfNotExist(activity, mtSubWindowConfig.themePathInt)
                }
            }

            // 创建订单
            MTSub.setCashierTheme(mtSubWindowConfig.themePathInt)
            // The order result, whether start, success or failure, goes to
            // InternalOnMTSubRequestResultCallback, which owns the pay-dialog registration and all
            // result UI. appId, payCheckDelayTime and the trace id all come from
            // mtSubWindowConfig, and staticsMap is the merged statistics map built above.
            VipSubApiHelper.createSubProductOrder(
                activity,
                productData,
                uid,
                transferData,
                InternalOnMTSubRequestResultCallback(
                    payDialogCallback,
                    payArgs,
                    isShowPayResultUI,
                    payCallback,
                    isShowPayResultFailedUI
                ),
                mtSubWindowConfig.appId,
                mtSubWindowConfig.payCheckDelayTime,
                ownPayPlatform = ownPayPlatform,
                staticsMap,
                isSwitch = isSwitch,
                mtSubWindowConfig.pointArgs.traceId
            )
        }
    }

    /**
     * 未安装支付应用
     */
    internal fun showUninstallDialog(type: Int, activity: FragmentActivity, themePath: Int) {
        // Called from the failure handler with type 2 for the WeChat error and 1 for the Alipay
        // error; the same type is passed unchanged to PayUtils.go2AppStore when the dialog button
        // is tapped.
        VipSubDialogTypeHelper.showUninstallDialog(activity, themePath, object :
            VipSubDialogTypeHelper.OnDialogClickListener {
            override fun onButtonClick() {
                // Sends the user to the store for the missing payment app, chosen by type.
                PayUtils.go2AppStore(activity, type)
            }
        })
        // 支付失败要隐藏PC的弹窗
        MTSub.closePayDialog()
    }

    /**
     * iab pay popup
     */
    fun iabPurchasePopup(
        productType: Int,
        themePath: Int,
        config: MTSubWindowConfigForServe,
        activity: FragmentActivity,
        callback: IabTransferDialogHandler.iabTransferCallback
    ) {
        // Logged-out users send an empty uid, which is possible on the Google channel because
        // toPay does not need login there.
        val uid = if (AccountsBaseUtil.isUserLogin()) AccountsBaseUtil.getAccountUid() else ""
        // Maps the product type to the token-check trade type: productType 2 gives "1", and any
        // other value, for example 1 or 3, gives "2".
        val channelType = when (productType) {
            2 -> "1"
            else -> "2"
        }
        // 校验Iab token是否合法
        MTSub.getIabTokenValid(
            tradeType = channelType,
            uid = uid,
            callBack = object : MTSub.DeviceChangeCheckCallback {
                // The four IDs and type from the token check are passed on unchanged, together
                // with the UI context this check needs.
                override fun onCallback(
                    bindUid: String,
                    bindGid: String,
                    nowUid: String,
                    nowGid: String,
                    type: Int,
                ) {
                    handleIabTokenValidCallback(
                        bindUid = bindUid,
                        bindGid = bindGid,
                        nowUid = nowUid,
                        nowGid = nowGid,
                        type = type,
                        themePath = themePath,
                        config = config,
                        activity = activity,
                        callback = callback
                    )
                }

            }, context = activity
        )
    }

    private fun handleIabTokenValidCallback(
        bindUid: String,
        bindGid: String,
        nowUid: String,
        nowGid: String,
        type: Int,
        themePath: Int,
        config: MTSubWindowConfigForServe,
        activity: FragmentActivity,
        callback: IabTransferDialogHandler.iabTransferCallback
    ) {
        // If any of the four IDs is non-empty, the popup data is fetched from the server. Example:
        // only nowUid = "5" is set, so the request is made. If all four are empty there is nothing
        // to transfer, and the callback gets onComplete first, then onNoTransfer.
        if (listOf(bindUid, bindGid, nowUid, nowGid).any { it.isNotEmpty() }) {
            requestRepeatPurchasePopupData(
                bindUid = bindUid,
                bindGid = bindGid,
                nowUid = nowUid,
                nowGid = nowGid,
                type = type,
                themePath = themePath,
                config = config,
                activity = activity,
                callback = callback
            )
        } else {
            callback.onComplete()
            callback.onNoTransfer()
        }
    }

    private fun requestRepeatPurchasePopupData(
        bindUid: String,
        bindGid: String,
        nowUid: String,
        nowGid: String,
        type: Int,
        themePath: Int,
        config: MTSubWindowConfigForServe,
        activity: FragmentActivity,
        callback: IabTransferDialogHandler.iabTransferCallback
    ) {
        // type goes to the server as a string, for example 3 becomes "3".
        MTSub.userRepeatPurchasePopupDataRequest(
            RepeatPurchasePopupReqData(
                bind_uid = bindUid,
                bind_gid = bindGid,
                now_uid = nowUid,
                now_gid = nowGid,
                type = type.toString()
            ),
            object : MTSub.RequestCallback<LoginVipData> {
                override fun onCallback(requestBody: LoginVipData) {
                    requestBody.run {
                        // A null title means there is nothing to show, so it is treated as no
                        // transfer: onNoTransfer, then onComplete.
                        if (title == null) {
                            callback.onNoTransfer()
                            callback.onComplete()
                        } else {
                            showIabTransferDialog(
                                requestBody, type, themePath, config, activity, callback
                            )
                        }
                    }
                }

                // The failure message is reported, then onComplete still fires, so the purchase in
                // toPay goes on to finalSub.
                override fun onFailure(error: ErrorData) {
                    callback.onFailure(error.message)
                    callback.onComplete()
                }
            }
        )
    }

    /**
     * The button meaning depends on type. For types 3 and 4 the positive button leads to login or
     * account switch and the negative button to the rights transfer. For any other type the
     * positive button starts the transfer and the negative button cancels.
     */
    fun showIabTransferDialog(
        loginVipData: LoginVipData,
        type: Int,
        themePath: Int,
        config: MTSubWindowConfigForServe,
        activity: FragmentActivity,
        callback: IabTransferDialogHandler.iabTransferCallback,
    ) {
        VipSubDialogTypeHelper.showIabTransferDialog(
            type,
            themePath,
            activity,
            loginVipData,
            object : VipSubDialogTypeHelper.IabTransferDialogCallBack {
                // Example: type 1 gives handleButtonClick(true, false), the transfer; type 3 gives
                // (false, true), the login or switch branch.
                override fun positiveButtonClick() {
                    handleButtonClick(
                        type != 3 && type != 4,
                        type == 3 || type == 4,
                        config,
                        activity,
                        callback
                    )
                }

                // Example: type 4 gives (true, false), so the negative button starts the transfer;
                // type 1 gives (false, false), which cancels.
                override fun negativeButtonClick() {
                    handleButtonClick(
                        type == 3 || type == 4,
                        false,
                        config,
                        activity,
                        callback
                    )
                }
            })
    }

    /**
     * The when takes the first true branch, so type wins over isNeedLogin. If both are false the
     * flow is cancelled, and every branch finally calls onComplete on success, failure or cancel.
     */
    private fun handleButtonClick(
        type: Boolean,
        isNeedLogin: Boolean,
        config: MTSubWindowConfigForServe,
        activity: FragmentActivity,
        callback: IabTransferDialogHandler.iabTransferCallback
    ) {
        when {
            type -> {
                // onTransferStart fires before the loading appears and before the network call.
                // The trace id sent with the transfer is an empty string in both calls below.
                callback.onTransferStart()
                // 显示loading样式
                VipSubLoadingDialog.showIfNotExist(
                    activity,
                    config.themePathInt,
                )
                // 恢复到新UID接口
                VipSubApiHelper.checkGIDRightTransfer(
                    appId = config.appId,
                    traceId = "",
                    callback = object : OnMTSubRequestResultCallback<String> {
                        // The string returned by the transfer check is used as the token for
                        // checkGIDRightTransferSuccess, which finishes the transfer.
                        override fun onSubRequestSuccess(request: String) {
                            super.onSubRequestSuccess(request)
                            // 解析回调数据
                            VipSubApiHelper.checkGIDRightTransferSuccess(
                                config = config,
                                token = request,
                                traceId = "",
                                activity = activity,
                                callback = object : VipSubApiHelper.ResumeBuyCallback {
                                    // onComplete comes before onTransferComplete. In the toPay
                                    // flow that means finalSub has already started creating the
                                    // order when onTransferComplete is delivered.
                                    override fun onSuccess(token: String) {
                                        callback.onComplete()
                                        // 走转移流程
                                        callback.onTransferComplete()
                                    }

                                    // A failed transfer is only completed, with no cancel or
                                    // failure event, so toPay still goes on to pay.
                                    override fun onFail(error: ErrorData) {
                                        super.onFail(error)
                                        callback.onComplete()
                                    }

                                })
                        }

                        // The check request failing is handled like a failed transfer: onComplete
                        // only.
                        override fun onSubRequestFailed(error: ErrorData) {
                            super.onSubRequestFailed(error)
                            callback.onComplete()
                        }
                    }
                )
            }

            // A logged-in user is sent to switch accounts, and a logged-out user to login. Here
            // the flow always finishes with onCancel then onComplete, but only from the
            // OnLoginCallback hooks overridden below.
            isNeedLogin -> {
                if (AccountsBaseUtil.isUserLogin()) {
                    // 走切换账号接口
                    AccountsBaseUtil.startSwitchAccountActivity(
                        activity,
                        object : AccountsBaseUtil.OnLoginCallback() {
                            // Only onContinue is handled on the switch path; other OnLoginCallback
                            // events do not complete the flow from here.
                            override fun onContinue() {
                                super.onContinue()
                                callback.onCancel()
                                callback.onComplete()
                            }
                        },
                    )
                } else {
                    // 走登录接口
                    AccountsBaseUtil.startAccountLogin(
                        config.themePathInt,
                        activity,
                        object : AccountsBaseUtil.OnLoginCallback() {
                            // After login the flow is reported as cancelled, not as a transfer,
                            // then completed, and in toPay the payment goes on.
                            override fun onContinue() {
                                super.onContinue()
                                callback.onCancel()
                                callback.onComplete()
                            }

                            // A failed login ends the same way as onContinue.
                            override fun onFailed() {
                                super.onFailed()
                                callback.onCancel()
                                callback.onComplete()
                            }

                        })
                }
            }

            else -> {
                // Reached when both flags are false, which is the negative button for any type
                // other than 3 or 4.
                callback.onCancel()
                callback.onComplete()
            }
        }
    }


    /**
     * Toast弹窗
     */
    internal fun showVipSubToastDialog(activity: FragmentActivity, msg: String, themePath: Int) {
        // Each call adds a new VipSubToastDialog fragment under the tag "VipSubLoadingDialog";
        // nothing here checks for or removes an earlier one.
        val vipSubLoadingDialog = VipSubToastDialog(themePath, msg)
        val fragmentManager = activity.supportFragmentManager
        vipSubLoadingDialog.show(fragmentManager, "VipSubLoadingDialog")
    }

    /**
     * 支付成功的弹框
     */
    internal fun showPaySuccessDialog(
        payCallback: MTSub.RequestCallback<ProgressCheckData>,
        activity: FragmentActivity,
        product: ProductListData.ListData,
        mtSubWindowConfig: MTSubWindowConfigForServe,
        request: ProgressCheckData
    ) {
        // payCallback.onCallback is not called when the dialog opens; it is called only from the
        // dialog's button, with the ProgressCheckData of the successful check.
        VipSubDialogTypeHelper.showPaySuccessDialog(
            activity, mtSubWindowConfig.themePathInt, null, product,
            mtSubWindowConfig.payDialogOkCountDown,
            mtSubWindowConfig.alertBackgroundImage,
            object : VipSubDialogTypeHelper.OnDialogClickListener {
                override fun onButtonClick() {
                    payCallback.onCallback(request)
                }

            })
    }

    /**
     * Receives the order request's result for one purchase, carries the PayArgs and display flags
     * from finalSub, and owns the global pay-dialog registration for that order. That registration
     * lasts from onSubRequestStart until success or failure.
     */
    private class InternalOnMTSubRequestResultCallback(
        private val payDialogCallback: MTSub.PayDialogCallback,
        private val payArgs: PayArgs,
        private val isShowPayResultUI: Boolean,
        private val payCallback: MTSub.RequestCallback<ProgressCheckData>,
        private val isShowPayResultFailedUI: Boolean
    ) : OnMTSubRequestResultCallback<ProgressCheckData> {
        /**
         * The global pay-dialog callback is set as the SDK's custom loading callback, and this
         * order's payDialogCallback is registered with MTVipSubGlobalHelper, so the SDK's pay
         * dialog drives the loading shown here.
         */
        override fun onSubRequestStart() {
            // 注册支付弹框回调，支付结束后注销
            MTSub.setCustomLoadingCallback(MTVipSubGlobalHelper.getGlobalPayDialogCallback())
            MTVipSubGlobalHelper.register(payDialogCallback)
        }

        override fun onSubRequestSuccess(request: ProgressCheckData) {
            // Steps run in a fixed order: success statistics, onPayResult to the host, asking the
            // host whether to show the success dialog, the fallback when there is no host
            // callback, then unregistering the pay-dialog callback.
            payArgs.run {
                // 用户收到支付成功信息后
                SubXmlStatisticsUtils.vipHalfWindowPaySuccess(
                    staticsParams,
                    mtSubWindowConfig.pointArgs,
                    payArgs.productData
                )

                // 1.先走支付结果回调
                mtSubWindowConfig.vipWindowCallback?.onPayResult(
                    PayResultData(isSucceed = true, isClick = false),
                    productData
                )

                // 2. 然后询问开发者是否自定义支付结果提示
                mtSubWindowConfig.vipWindowCallback?.isShowPaySuccessfulDialog(
                    PayResultData(isSucceed = true, isClick = false),
                    productData,
                    object : MTSubXml.IsShowOkDialogCallback {
                        override fun isShowSubDialog(isShow: Boolean) {
                            // The dialog needs both the host's consent and isShowPayResultUI; if
                            // either is false, payCallback gets the result right away. Example:
                            // isShow = true with isShowPayResultUI = false goes straight to
                            // onCallback.
                            if (isShow && isShowPayResultUI) {
                                showPaySuccessDialog(
                                    payCallback,
                                    payArgs.activity,
                                    productData,
                                    mtSubWindowConfig,
                                    request
                                )
                            } else {
                                payCallback.onCallback(request)
                            }
                        }

                    })

                // 3. 未设置回调时直接处理支付结果
                if (mtSubWindowConfig.vipWindowCallback == null) {
                    // With no host callback, only isShowPayResultUI decides. Exactly one of this
                    // block and the host branch runs, because the ?. calls above do nothing when
                    // vipWindowCallback is null.
                    if (isShowPayResultUI) {
                        showPaySuccessDialog(
                            payCallback,
                            payArgs.activity,
                            productData,
                            mtSubWindowConfig,
                            request
                        )
                    } else {
                        payCallback.onCallback(request)
                    }
                }

                // 结束替换
                MTVipSubGlobalHelper.unregister(payDialogCallback)
            }
        }

        /**
         * Statistics get a ConcurrentHashMap copy of staticsParams, so the PayArgs map is not
         * handed over. The registration is then dropped and payCallback.onFailure is called before
         * any failure UI, so the caller always hears of the failure, even when no dialog follows.
         */
        override fun onSubRequestFailed(error: ErrorData) {
            // 用户收到支付失败信息后
            SubXmlStatisticsUtils.vipHalfWindowPayFailed(
                ConcurrentHashMap(payArgs.staticsParams),
                payArgs.mtSubWindowConfig.pointArgs,
                payArgs.productData,
                error
            )

            // 结束替换
            MTVipSubGlobalHelper.unregister(payDialogCallback)
            payCallback.onFailure(error)

            payArgs.run {
                // Failure UI appears only if either display flag is set and the error is not in
                // the un-notify group. Calls from toPay with the defaults (true, false) and the
                // finalSub retries, which use the same defaults, pass the flag test.
                if ((isShowPayResultUI || isShowPayResultFailedUI) && !error.isUnNotifyErrorCode()) {
                    // The branches are checked top to bottom and only the first match runs.
                    // Example: in the PRE environment any error not matched by an earlier branch
                    // shows its raw message and code, so the isPayFinish repay dialog and the
                    // generic toast below it are never reached there.
                    when {
                        error.isProductPromotionAlready() -> {
                            showVipSubToastDialog(
                                activity,
                                ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_promotion_already),
                                mtSubWindowConfig.themePathInt
                            )
                        }

                        error.isErrorCode("30009") -> {
                            showVipSubToastDialog(
                                activity,
                                ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_suspended_error),
                                mtSubWindowConfig.themePathInt
                            )
                        }

                        error.isProductAlreadyOwned() -> {
                            showVipSubToastDialog(
                                activity,
                                ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_already_owned),
                                mtSubWindowConfig.themePathInt
                            )
                        }

                        // 2 is the store type used for the WeChat case, and the Alipay branch
                        // below passes 1.
                        error.isWeChatNotInstalled() -> {
                            // 未安装微信
                            showUninstallDialog(
                                2,
                                activity,
                                mtSubWindowConfig.themePathInt,
                            )
                        }

                        error.isAlipayNotInstalled() -> {
                            // 未安装支付宝
                            showUninstallDialog(
                                1,
                                activity,
                                mtSubWindowConfig.themePathInt
                            )
                        }

                        // 用户主动取消，执行挽留
                        error.isCancelErrorCode() -> {
                            // 获取弹窗数据
                            if (mtSubWindowConfig.retainDialogVisible) {
                                // With retainDialogVisible the banner-style retention dialog is
                                // used. This path ignores isAlready, so it can show again on every
                                // cancel.
                                VipSubApiHelper.getPopupConfig(
                                    mtSubWindowConfig.appId,
                                    mtSubWindowConfig.entranceBizCode,
                                    productData.popup_keys,
                                    productData.productId,
                                    mtSubWindowConfig.pointArgs.traceId,
                                    object : OnMTSubRequestResultCallback<PopupConfigData> {
                                        override fun onSubRequestSuccess(request: PopupConfigData) {
                                            super.onSubRequestSuccess(request)
                                            // If the server sets show_popup to false, nothing is
                                            // shown and no retry happens; the failure has already
                                            // been reported.
                                            if (!request.show_popup) return
                                            // Only the image URLs of the banners go to the dialog,
                                            // in server order; an empty banner list still opens
                                            // the dialog.
                                            val list = request.popup_config.banners.map {
                                                it.file_url
                                            }
                                            // The listener ignores both of its arguments, so
                                            // whatever invokes it starts a new order through
                                            // finalSub. The new order uses the same product,
                                            // statistics and transfer maps, but ownPayPlatform =
                                            // null, isSwitch = false and the default display
                                            // flags.
                                            RetainAlertDialog(
                                                activity,
                                                mtSubWindowConfig.themePathInt,
                                                list
                                            ) { _, _ ->
                                                finalSub(
                                                    PayArgs(
                                                        activity = payArgs.activity,
                                                        productData = payArgs.productData,
                                                        staticsParams = payArgs.staticsParams,
                                                        transferData = payArgs.transferData,
                                                        mtSubWindowConfig = payArgs.mtSubWindowConfig,
                                                        ownPayPlatform = null,
                                                        isSwitch = false
                                                    ),
                                                    payCallback
                                                )
                                            }.show()
                                        }
                                    }
                                )
                            } else {
                                // This popup-style path is gated by the object-wide isAlready
                                // flag, unlike the banner path above.
                                VipSubApiHelper.getPopupConfig(
                                    mtSubWindowConfig.appId,
                                    mtSubWindowConfig.entranceBizCode,
                                    productData.popup_keys,//传入popup_key参数区分数据
                                    productData.productId,
                                    mtSubWindowConfig.pointArgs.traceId,
                                    object : OnMTSubRequestResultCallback<PopupConfigData> {
                                        override fun onSubRequestSuccess(request: PopupConfigData) {
                                            super.onSubRequestSuccess(request)
                                            // A popup-style retention dialog was already shown and
                                            // not dismissed with its negative button, so no new
                                            // one is shown.
                                            if (isAlready) return
                                            if (!request.show_popup) return
                                            RetainPopupStyleDialog(
                                                activity,
                                                mtSubWindowConfig.themePathInt,
                                                request.popup_config,
                                                mtSubWindowConfig.pointArgs,
                                                productData,
                                                null,
                                                { _, which ->
                                                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                                                        // Only the negative button clears the flag; other
                                                        // buttons leave it set, which keeps later cancels
                                                        // from showing this dialog again.
                                                        isAlready = false
                                                    }
                                                },
                                                { _, _ ->
                                                    finalSub(
                                                        PayArgs(
                                                            activity = payArgs.activity,
                                                            productData = payArgs.productData,
                                                            staticsParams = payArgs.staticsParams,
                                                            transferData = payArgs.transferData,
                                                            mtSubWindowConfig = payArgs.mtSubWindowConfig,
                                                            ownPayPlatform = null,
                                                            isSwitch = false
                                                        ),
                                                        payCallback
                                                    )
                                                }
                                            ).show()
                                            // Set only after show(), so a failed show() throws
                                            // before this line and the flag stays unchanged.
                                            isAlready = true
                                        }
                                    }
                                )
                            }
                        }

                        // Both the Google Play not-logged-in error and the general Google Play
                        // error share one message.
                        error.isGooglePlayUnLogin() || error.isGooglePlayCommonError() -> {
                            showVipSubToastDialog(
                                activity,
                                ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_google_play_common_failed),
                                mtSubWindowConfig.themePathInt
                            )
                        }

                        // A network failure shows the same string as the final fallback branch.
                        error.isNetworkConnectionError() -> {
                            showVipSubToastDialog(
                                activity,
                                ResourcesUtils.getString(R.string.mtsub_vip__vip_sub_network_error),
                                mtSubWindowConfig.themePathInt
                            )
                        }

                        // 谷歌购买失败，可能是设备更换，需要重新购买
                        error.isDeviceChange() -> {
                            // Reached for the device-change error, after every branch above it has
                            // failed to match.
                            showVipSubToastDialog(
                                activity,
                                ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_google_play_rebuy_fail),
                                mtSubWindowConfig.themePathInt
                            )
                        }

                        // Errors marked repay show the server's own message text.
                        error.repay -> {
                            showVipSubToastDialog(activity, error.message, mtSubWindowConfig.themePathInt)
                        }

                        // 该第三方账号已经免费了
                        error.thirdAccountAlreadyFree -> {
                            // Errors marked thirdAccountAlreadyFree also show the server's own
                            // message.
                            showVipSubToastDialog(activity, error.message, mtSubWindowConfig.themePathInt)
                        }

                        //线下使用问题
                        RuntimeInfo.apiEnvironment == MTSubAppOptions.ApiEnvironment.PRE -> {
                            // Only in the PRE API environment: any error not matched above shows
                            // its raw message and code, for example "errorMsg:x,errorCode:y".
                            showVipSubToastDialog(
                                activity,
                                "errorMsg:" + error.message + ",errorCode:" + error.error_code,
                                mtSubWindowConfig.themePathInt
                            )
                        }

                        // 支付已结束但结果异常，提示重新支付
                        error.isPayFinish -> {
                            // isPayFinish errors open a repay dialog that is given the error code;
                            // its button runs finalSub again with the same maps, ownPayPlatform =
                            // null and isSwitch = false.
                            VipSubDialogTypeHelper.showRepayDialog(
                                activity,
                                mtSubWindowConfig.themePathInt,
                                productData,
                                null,
                                object : VipSubDialogTypeHelper.OnDialogClickListener {
                                    override fun onButtonClick() {
                                        finalSub(
                                            PayArgs(
                                                activity = payArgs.activity,
                                                productData = payArgs.productData,
                                                staticsParams = payArgs.staticsParams,
                                                transferData = payArgs.transferData,
                                                mtSubWindowConfig = payArgs.mtSubWindowConfig,
                                                ownPayPlatform = null,
                                                isSwitch = false
                                            ),
                                            payCallback
                                        )
                                    }
                                }, error.error_code
                            )
                        }

                        else -> {
                            // Any error matched by no branch above shows the network-error string,
                            // so unclassified failures look like network errors to the user.
                            showVipSubToastDialog(
                                activity,
                                ResourcesUtils.getString(R.string.mtsub_vip__vip_sub_network_error),
                                mtSubWindowConfig.themePathInt
                            )
                        }
                    }
                }
            }
        }

    }

    /**
     * 发起支付参数
     */
    data class PayArgs(
        val activity: FragmentActivity,
        val productData: ProductListData.ListData,
        val staticsParams: ConcurrentHashMap<String, String>,
        val transferData: ConcurrentHashMap<String, String>,
        val mtSubWindowConfig: MTSubWindowConfigForServe,
        val ownPayPlatform: MTSubConstants.OwnPayPlatform? = null,
        val isSwitch: Boolean = false
    )

}
