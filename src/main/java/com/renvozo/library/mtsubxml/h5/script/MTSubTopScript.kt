/*
 * Handles a command from a web page and turns it into one of six subscription-window actions:
 * restoring Google Play rights, opening the redeem-code screen, or passing the contact, service
 * terms, membership agreement or privacy link to the host's window callback. execute asks for the
 * parameters as a Model, and showVipDialog builds a serve config from its scene and appId, stamps
 * the trace id and dispatches on the type string. The restore path chains two requests, an
 * eligibility check and then a transfer, which share one loading-dialog field. Most outcomes are
 * reported back to the page through evaluateJavascript together with the original params. The
 * dialogs cast the host activity to FragmentActivity.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.bean.CommonData
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.utils.MTSubUUID
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.account.AccountsBaseUtil
import com.renvozo.library.mtsubxml.api.OnMTSubRequestResultCallback
import com.renvozo.library.mtsubxml.api.VipSubApiHelper
import com.renvozo.library.mtsubxml.api.ext.isDeviceChange
import com.renvozo.library.mtsubxml.api.ext.isGooglePlayCommonError
import com.renvozo.library.mtsubxml.api.ext.isGooglePlayUnLogin
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.ui.VipSubLoadingDialog
import com.renvozo.library.mtsubxml.ui.VipSubRedeemCodeActivity
import com.renvozo.library.mtsubxml.ui.VipSubToastDialog
import com.renvozo.library.mtsubxml.util.MTSubConfigTransfer
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.MTCommandScriptHandler
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard
import org.json.JSONObject

class MTSubTopScript(activity: Activity, webView: CommonWebView, protocolUri: Uri) : MTScript(activity, webView, protocolUri) {
    private var mScriptHandler: MTCommandScriptHandler? = null
    /**
     * showVipDialog compares Model.type against these strings with ==, so any other value,
     * including the empty default, does nothing.
     */
    private val topTypeRecover = "Recover"
    private val topTypeExchange = "Exchange"
    private val topTypeServiceTerms = "ServiceTerms"
    private val topTypeContactUs = "ContactUs"
    private val topTypeMembershipAgreement = "MembershipAgreement"
    private val topTypePrivacyPolicy = "PrivacyPolicy"
    /**
     * Only one loading dialog exists at a time: the show method creates one only while this is
     * null, and dismiss nulls it so a later request can show it again.
     */
    private var vipSubLoadingDialog: VipSubLoadingDialog? = null
    /**
     * Holds the latest toast; each new toast replaces the reference without dismissing the earlier
     * one.
     */
    internal var vipSubToastDialog: VipSubToastDialog? = null

    fun setScriptHandler(scriptHandler: MTCommandScriptHandler?) {
        mScriptHandler = scriptHandler
    }

    /**
     * Returns true at once; the work runs when the callback receives the parsed Model, so any
     * result reaches the page later.
     */
    override fun execute(): Boolean {
        requestParams(true, object : MTScriptParamsCallback<Model>(Model::class.java) {
            override fun onReceiveValue(param: Model) {
                showVipDialog(param)
            }
        })
        return true
    }

    fun showVipDialog(param: Model) {
        // A null config ends handling silently, with no dialog and no result sent to the page.
        val config = MTSubConfigTransfer.getMTSubConfigForServe(param.scene, param.appId, callerType = "1")
        if (config == null) {
            return
        }
        // The page's trace id, or the fresh UUID that Model defaults to, replaces the config's, so
        // both restore requests carry it.
        config.pointArgs.traceId = param.businessTraceId
        val type = param.type
        if (type == topTypeRecover) {
            toRecover(param, config)
        } else if (type == topTypeExchange) {
            toExchange(config)
        } else if (type == topTypeContactUs) {
            toContactUs(param, config)
        } else if (type == topTypeServiceTerms) {
            toServiceTerms(param, config)
        } else if (type == topTypeMembershipAgreement) {
            toMembershipAgreement(param, config)
        } else if (type == topTypePrivacyPolicy) {
            toPrivacyPolicy(param, config)
        }
    }

    private fun toRecover(param: Model, config: MTSubWindowConfigForServe) {
        // Outside the Google subscription channel, restore is skipped and the page gets no
        // response.
        if (!RuntimeInfo.isGoogleSubChannel) {
            return
        }
        VipSubApiHelper.checkGIDRightTransfer(config.appId, config.pointArgs.traceId, object : OnMTSubRequestResultCallback<String> {
            override fun onSubRequestStart() {
                showVipSubLoadingDialog(config)
            }

            // This handler does not dismiss the loading dialog; if it is still showing when the
            // transfer starts, showVipSubLoadingDialog finds the field non-null and keeps it, so
            // one spinner covers both requests.
            override fun onSubRequestSuccess(obj: String) {
                checkGIDRightTransferSuccess(obj, config.vipWindowCallback, param, config)
            }

            override fun onSubRequestFailed(error: ErrorData) {
                dismissVipSubLoadingDialog()
                // Errors are checked in order: the common Play error, then not logged in, and
                // anything else falls back to the network message. The error message and the
                // original params then go back to the page with an empty JSON object.
                if (error.isGooglePlayCommonError()) {
                    showVipSubToastDialog(R.string.mtsub_vip__dialog_vip_sub_google_play_common_failed, config)
                } else if (error.isGooglePlayUnLogin()) {
                    showVipSubToastDialog(R.string.mtsub_vip__dialog_vip_sub_google_play_unlogin, config)
                } else {
                    showVipSubToastDialog(R.string.mtsub_vip__vip_sub_network_error, config)
                }
                evaluateJavascript(WebViewResult(handlerCode,
                        Meta(message = error.message,
                                params = param), JSONObject()))
            }
        })
    }

    /**
     * GID转移资格检查完成后转移权益
     */
    private fun checkGIDRightTransferSuccess(token: String, stateCallback: MTSubXml.OnVipSubStateCallback?, param: Model, config: MTSubWindowConfigForServe) {
        // An empty token means there is no GID to restore. The dialog closes and the same toast
        // string as a successful transfer is shown, but nothing is sent back to the page.
        if (token.isEmpty()) {
            // 没有恢复成功的GID
            dismissVipSubLoadingDialog()
            showVipSubToastDialog(R.string.mtsub_vip__dialog_vip_sub_gid_right_transfer_success, config)
            return
        }

        // 存在恢复成功的GID
        VipSubApiHelper.transferGIDRight(config.appId, token, config.pointArgs.traceId, object : OnMTSubRequestResultCallback<CommonData> {
            override fun onSubRequestStart() {
                showVipSubLoadingDialog(config)
            }

            // Dismissal for the transfer happens here, so the failure branch does not close the
            // dialog itself. The success branch also dismisses, and that second call finds the
            // field null and does nothing.
            override fun onSubRequestComplete() {
                dismissVipSubLoadingDialog()
            }

            override fun onSubRequestFailed(error: ErrorData) {
                if (error.isGooglePlayCommonError()) {
                    showVipSubToastDialog(R.string.mtsub_vip__dialog_vip_sub_google_play_common_failed, config)
                } else if (error.isGooglePlayUnLogin()) {
                    showVipSubToastDialog(R.string.mtsub_vip__dialog_vip_sub_google_play_unlogin, config)
                } else if (error.isDeviceChange()) {
                    showVipSubToastDialog(R.string.mtsub_vip__dialog_vip_sub_google_play_rebuy_fail, config)
                } else {
                    showVipSubToastDialog(R.string.mtsub_vip__vip_sub_network_error, config)
                }
                evaluateJavascript(WebViewResult(handlerCode,
                        Meta(message = error.message,
                                params = param), JSONObject()))
            }

            override fun onSubRequestSuccess(result: CommonData) {
                // The host's state callback is notified before the UI changes; a null callback is
                // skipped.
                stateCallback?.onResumeBuySuccess()
                dismissVipSubLoadingDialog()
                showVipSubToastDialog(R.string.mtsub_vip__dialog_vip_sub_gid_right_transfer_success, config)
                evaluateJavascript(WebViewResult(handlerCode,
                        Meta(params = param), JSONObject()))
            }
        })
    }

    /**
     * 兑换码逻辑
     */
    private fun toExchange(config: MTSubWindowConfigForServe) {
        if (!RuntimeInfo.isCodeRedemptionEnabled) {
            // 未开启兑换功能
            return
        }

        // 兑换结合登录流程，点击进入时判断是否已登录，未登录则弹出授权登录Dialog
        if (!AccountsBaseUtil.isUserLogin()) {
            // After login, onContinue opens the redeem screen; the exchange path never sends a
            // result to the page.
            AccountsBaseUtil.startAccountLogin(config.themePathInt, activity as FragmentActivity,
                    object : AccountsBaseUtil.OnLoginCallback() {
                        override fun onContinue() {
                            super.onContinue()
                            openActivity(config)
                        }
                    })
            return
        }

        // 进入页面操作
        openActivity(config)
    }

    /**
     * 打开兑换页面
     */
    fun openActivity(config: MTSubWindowConfigForServe) {
        // Returns quietly when the host is not a FragmentActivity, so the redeem screen opens only
        // from one.
        if (activity !is FragmentActivity) return
        val activity = activity as FragmentActivity
        // 进入页面操作
        VipSubRedeemCodeActivity.openActivity(activity, config.appId, config.themePathInt,
                config.useRedeemCodeSuccessImage, config.vipWindowCallback, config.activityId)
    }

    /**
     * Resolves the string resource and delegates to the String overload.
     */
    internal fun showVipSubToastDialog(msgId: Int, config: MTSubWindowConfigForServe) {
        showVipSubToastDialog(ResourcesUtils.getString(msgId), config)
    }

    /**
     * 显示Toast弹窗
     */
    private fun showVipSubToastDialog(msg: String, config: MTSubWindowConfigForServe) {
        // Every call builds a new dialog, even if an earlier toast is still showing.
        vipSubToastDialog = VipSubToastDialog(config.themePathInt, msg)
        val activity = activity as FragmentActivity
        vipSubToastDialog?.show(activity.supportFragmentManager, "VipSubLoadingDialog")
    }

    internal fun dismissVipSubLoadingDialog() {
        vipSubLoadingDialog?.dismiss()
        vipSubLoadingDialog = null
    }

    internal fun showVipSubLoadingDialog(config: MTSubWindowConfigForServe) {
        // This guard makes repeated start callbacks harmless: the second request's start sees the
        // existing dialog and shows nothing new.
        if (vipSubLoadingDialog == null) {
            vipSubLoadingDialog = VipSubLoadingDialog(config.themePathInt)
            val activity = activity as FragmentActivity
            vipSubLoadingDialog?.show(activity.supportFragmentManager, "VipSubLoadingDialog")
        }
    }

    /**
     * 联系我们
     */
    private fun toContactUs(model: Model, config: MTSubWindowConfigForServe) {
        // All four link actions share one shape: call the host callback if one is set, then always
        // answer the page with the params, even when no callback exists.
        val callback = config.vipWindowCallback
        if (callback != null) {
            callback.onContactUs(activity)
        }
        evaluateJavascript(WebViewResult(handlerCode, Meta(params = model), JSONObject()))
    }

    /**
     * 服务条款协议
     */
    private fun toServiceTerms(model: Model, config: MTSubWindowConfigForServe) {
        val callback = config.vipWindowCallback
        if (callback != null) {
            callback.toServiceTerms(activity)
        }
        evaluateJavascript(WebViewResult(handlerCode, Meta(params = model), JSONObject()))
    }

    /**
     * 会员订阅协议
     */
    private fun toMembershipAgreement(model: Model, config: MTSubWindowConfigForServe) {
        val callback = config.vipWindowCallback
        if (callback != null) {
            callback.onVipAgreement(activity, 0)
        }
        evaluateJavascript(WebViewResult(handlerCode, Meta(params = model), JSONObject()))
    }

    /**
     * 隐私政策
     */
    private fun toPrivacyPolicy(model: Model, config: MTSubWindowConfigForServe) {
        val callback = config.vipWindowCallback
        if (callback != null) {
            callback.onPrivacyPolicy(activity)
        }
        evaluateJavascript(WebViewResult(handlerCode, Meta(params = model), JSONObject()))
    }

    /**
     * Fields the page does not send keep their defaults: an empty type falls through the dispatch,
     * appId falls back to RuntimeInfo.defaultAppId, and businessTraceId gets a new UUID for each
     * Model instance.
     */
    class Model : UnProguard {
        var type: String = ""
        var appId: String = RuntimeInfo.defaultAppId
        var scene: String = ""
        var businessTraceId: String = MTSubUUID.getUUID()
    }

    /**
     * Always returns true, opting into the base class's interval processing.
     */
    override fun isNeedProcessInterval(): Boolean {
        return true
    }
}
