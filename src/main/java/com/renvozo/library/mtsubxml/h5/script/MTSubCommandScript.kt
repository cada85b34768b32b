/*
 * Routes web-page commands by the host of their protocol URI. isMyScript claims a URI only when
 * its host is one of the thirteen names in subScriptList. execute switches on the same host to
 * build the matching script object, hands it this script's scriptHandler and runs it. Every
 * command gets a new object, so commands share nothing through this class beyond the handler and
 * the fixed name list.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.mtscript.ThirdPartyScript

class MTSubCommandScript : ThirdPartyScript() {

    /**
     * Each value is compared with the URI host, so changing a string changes which page command is
     * recognised. These are public per-instance vals, not constants.
     */
    val MT_SCRIPT_PAY = "pay"
    val MT_SCRIPT_TAP_SUBSCRIBE = "tapOfSubscribe"
    val MT_SCRIPT_GO_SETTINGS_SUBSCRIBE = "goSettingsOfSubscribe"
    val MT_SCRIPT_SHOW_BOTTOM_SHEET_SUBSCRIBE = "showBottomSheetOfSubscribe"
    val MT_SCRIPT_SHOW_PURCHASE_BOTTOM_SHEET = "showPurchaseBottomSheet"
    val MT_SCRIPT_SHOW_FUNCTION_DIALOG_SUBSCRIBE = "showBeanBottomSheet"
    val MT_SCRIPT_SHOW_RECHARGE_DIALOG_SUBSCRIBE = "showRechargeBottomSheet"
    val MT_SCRIPT_SHOW_DIALOG_SUBSCRIBE = "showDialogOfSubscribe"
    val MT_SCRIPT_REQUEST_SUBSCRIBE = "requestOfSubscribe"
    val MT_SCRIPT_GET_CONFIG_SUBSCRIBE = "getConfigOfSubscribe"
    val MT_SCRIPT_SHOW_LEVEL_BOTTOM_SHEET = "showLevelBottomSheet"
    val MT_SCRIPT_SHOW_SURPRISE_GIFT_POPUP = "showSurpriseGiftPopup"
    val MT_SCRIPT_SHOW_RETENTION_POPUP = "showRetentionPopup"

    /**
     * This list must name every host handled in execute, because a host missing here is refused by
     * isMyScript even if execute has a branch for it. All thirteen hosts currently appear in both
     * places.
     */
    private val subScriptList = mutableListOf(
        MT_SCRIPT_PAY,
        MT_SCRIPT_TAP_SUBSCRIBE,
        MT_SCRIPT_GO_SETTINGS_SUBSCRIBE,
        MT_SCRIPT_SHOW_BOTTOM_SHEET_SUBSCRIBE,
        MT_SCRIPT_SHOW_PURCHASE_BOTTOM_SHEET,
        MT_SCRIPT_SHOW_LEVEL_BOTTOM_SHEET,
        MT_SCRIPT_SHOW_FUNCTION_DIALOG_SUBSCRIBE,
        MT_SCRIPT_SHOW_RECHARGE_DIALOG_SUBSCRIBE,
        MT_SCRIPT_SHOW_DIALOG_SUBSCRIBE,
        MT_SCRIPT_REQUEST_SUBSCRIBE,
        MT_SCRIPT_GET_CONFIG_SUBSCRIBE,
        MT_SCRIPT_SHOW_SURPRISE_GIFT_POPUP,
        MT_SCRIPT_SHOW_RETENTION_POPUP
    )

    override fun isMyScript(
        webView: CommonWebView,
        protocolUri: Uri?
    ): Boolean {
        // A null URI and a null or empty host are refused before the list lookup. contains is an
        // exact, case-sensitive match, so a host of "Pay" is not claimed.
        return if (protocolUri == null) {
            false
        } else if (TextUtils.isEmpty(protocolUri.host)) {
            false
        } else {
            subScriptList.contains(protocolUri.host)
        }
    }

    override fun execute(
        activity: Activity,
        webView: CommonWebView,
        protocolUri: Uri
    ): Boolean {
        // host is nullable. A null or unlisted host falls through the when, which has no else
        // branch, so no script runs.
        val host = protocolUri.host
        when (host) {
            MT_SCRIPT_PAY -> {
                val mtSub = MTSubPayScript(activity, webView, protocolUri)
                // Each branch builds a new script object for this URI and sets scriptHandler on it
                // before calling execute, so the handler is in place when the script runs.
                mtSub.setScriptHandler(scriptHandler)
                mtSub.execute()
            }
            MT_SCRIPT_TAP_SUBSCRIBE -> {
                val mtSubTap = MTSubTopScript(activity, webView, protocolUri)
                mtSubTap.setScriptHandler(scriptHandler)
                mtSubTap.execute()
            }
            MT_SCRIPT_GO_SETTINGS_SUBSCRIBE -> {
                val mtSubTap = MTSubGoSubscribeSettingsScript(activity, webView, protocolUri)
                mtSubTap.setScriptHandler(scriptHandler)
                mtSubTap.execute()
            }
            MT_SCRIPT_SHOW_BOTTOM_SHEET_SUBSCRIBE -> {
                val mtSubShowSubscribeDialogScript =
                    MTSubShowSubscribeDialogScript(activity, webView, protocolUri)
                mtSubShowSubscribeDialogScript.setScriptHandler(scriptHandler)
                mtSubShowSubscribeDialogScript.execute()
            }
            MT_SCRIPT_SHOW_PURCHASE_BOTTOM_SHEET -> {
                val mtSubShowPurchaseDialogScript =
                    MTSubShowPurchaseDialogScript(activity, webView, protocolUri)
                mtSubShowPurchaseDialogScript.setScriptHandler(scriptHandler)
                mtSubShowPurchaseDialogScript.execute()
            }
            MT_SCRIPT_SHOW_LEVEL_BOTTOM_SHEET -> {
                val mtSubShowLevelBottomSheet =
                    MTSubShowLevelBottomSheet(activity, webView, protocolUri)
                mtSubShowLevelBottomSheet.setScriptHandler(scriptHandler)
                mtSubShowLevelBottomSheet.execute()
            }
            MT_SCRIPT_SHOW_FUNCTION_DIALOG_SUBSCRIBE -> {
                val mtSubShowFunctionDialogScript =
                    MTSubShowFunctionDialogScript(activity, webView, protocolUri)
                mtSubShowFunctionDialogScript.setScriptHandler(scriptHandler)
                mtSubShowFunctionDialogScript.execute()
            }
            MT_SCRIPT_SHOW_RECHARGE_DIALOG_SUBSCRIBE -> {
                val mtSubShowRechargeDialogScript =
                    MTSubShowRechargeBottomDialogScript(activity, webView, protocolUri)
                mtSubShowRechargeDialogScript.setScriptHandler(scriptHandler)
                mtSubShowRechargeDialogScript.execute()
            }
            MT_SCRIPT_SHOW_DIALOG_SUBSCRIBE -> {
                val mtSubShowDialogScript =
                    MTSubShowVipDialogScript(activity, webView, protocolUri)
                mtSubShowDialogScript.setScriptHandler(scriptHandler)
                mtSubShowDialogScript.execute()
            }
            MT_SCRIPT_REQUEST_SUBSCRIBE -> {
                // The request and config branches reuse the variable name mtSubShowDialogScript
                // but build MTSubRequestScript and MTSubGetConfigScript.
                val mtSubShowDialogScript =
                    MTSubRequestScript(activity, webView, protocolUri)
                mtSubShowDialogScript.setScriptHandler(scriptHandler)
                mtSubShowDialogScript.execute()
            }
            MT_SCRIPT_GET_CONFIG_SUBSCRIBE -> {
                val mtSubShowDialogScript =
                    MTSubGetConfigScript(activity, webView, protocolUri)
                mtSubShowDialogScript.setScriptHandler(scriptHandler)
                mtSubShowDialogScript.execute()
            }
            MT_SCRIPT_SHOW_SURPRISE_GIFT_POPUP -> {
                //打开惊喜礼包
                val mtSubShowSurpriseGiftPopupScript =
                    MTSubShowSurpriseGiftPopupScript(activity, webView, protocolUri)
                mtSubShowSurpriseGiftPopupScript.setScriptHandler(scriptHandler)
                mtSubShowSurpriseGiftPopupScript.execute()
            }
            MT_SCRIPT_SHOW_RETENTION_POPUP -> {
                //打开留存页
                val mtSubShowRetentionPopupScript =
                    MTSubShowRetentionPopupScript(activity, webView, protocolUri)
                mtSubShowRetentionPopupScript.setScriptHandler(scriptHandler)
                mtSubShowRetentionPopupScript.execute()
            }
        }
        // The result reflects only whether a handler exists here or on the web view, not which
        // branch ran or whether the script succeeded. For example, with scriptHandler null and a
        // web-view handler present, even an unknown host returns true.
        return scriptHandler != null || webView.commandScriptHandler != null
    }
}
