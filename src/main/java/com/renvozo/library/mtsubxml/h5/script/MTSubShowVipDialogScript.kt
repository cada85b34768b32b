/*
 * Opens a subscription dialog when a web page asks for one. execute requests the page's parameters
 * as a Model, and the callback hands them to showVipDialog. That method builds a serve config from
 * scene and appId and stamps it with the page's trace id. It then picks a helper by the type
 * string and finally replies to the page by echoing the model.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.utils.MTSubUUID
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.util.MTSubConfigTransfer
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.MTCommandScriptHandler
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard

class MTSubShowVipDialogScript(activity: Activity, webView: CommonWebView, protocolUri: Uri) :
    MTScript(activity, webView, protocolUri) {

    private var mScriptHandler: MTCommandScriptHandler? = null

    /**
     * These are compared case-sensitively with ==. An unmatched type opens nothing but still gets
     * the reply.
     */
    private val dialogTypeAgreement = "Agreement"
    private val dialogTypeRenew = "Renew"
    private val dialogTypeExchange = "Exchange"
    private val dialogTypeSuccess = "Success"
    private val dialogTypeMDBalance = "BeanBalance"
    private val dialogTypeAccountException = "AccountError"

    fun setScriptHandler(scriptHandler: MTCommandScriptHandler?) {
        this.mScriptHandler = scriptHandler
    }
    override fun execute(): Boolean {
        // Parameters arrive later through this callback, so execute returns true at once, before
        // any dialog is shown.
        requestParams(true, object : MTScriptParamsCallback<Model>(Model::class.java) {

            override fun onReceiveValue(model: Model) {
                showVipDialog(model)
            }
        })
        return true
    }

    fun showVipDialog(model: Model) {
        val mtSubWindowConfig = MTSubConfigTransfer.getMTSubConfigForServe(model.scene, model.appId, null, null, "1")
        // When no config can be built, this returns before any dialog or reply, so the page gets
        // no answer.
        mtSubWindowConfig ?: return
        mtSubWindowConfig.pointArgs.traceId = model.businessTraceId
        val type = model.type
        if (type == dialogTypeAgreement) {
            showAgreementDialog()
        } else if (type == dialogTypeRenew) {
            showRenewDialog(mtSubWindowConfig)
        } else if (type == dialogTypeExchange) {
            showExchangeDialog()
        } else if (type == dialogTypeSuccess) {
            showSuccessDialog()
        } else if (type == dialogTypeMDBalance) {
            showMDBalanceDialog(model.scene, model.appId)
        } else if (type == dialogTypeAccountException) {
            showAccountExceptionDialog(mtSubWindowConfig)
        }
        // The reply carries the received model back under this script's handlerCode, after any
        // dialog call has been made.
        val scriptResult = WebViewResult(handlerCode, Meta(params = model))
        evaluateJavascript(scriptResult)
    }

    /**
     * 余额相关
     */
    private fun showMDBalanceDialog(configKey : String, appId: String){
        // A non-numeric appId makes toLong throw, and a host that is not a FragmentActivity makes
        // the cast throw.
        MTSubXml.showMDBalanceDialog(activity as FragmentActivity, configKey, appId.toLong(), false)
    }

    /**
     * 账号异常
     */
    private fun showAccountExceptionDialog(mtSubWindowConfig: MTSubWindowConfigForServe){
        // Theme, appId and vipGroupId all come from the serve config, not directly from the model.
        MTSubXml.showUserExceptionDialog(activity as FragmentActivity, mtSubWindowConfig.themePathInt, mtSubWindowConfig.appId, mtSubWindowConfig.vipGroupId)
    }

    /**
     * 续费相关
     */
    private fun showRenewDialog(mtSubWindowConfig: MTSubWindowConfigForServe){
        // Renew passes the whole config, including the trace id set above.
        MTSubXml.onVipAgreementQuestionSpanClick(activity, mtSubWindowConfig)
    }

    /**
     * 协议相关
     */
    private fun showAgreementDialog(){
    }

    /**
     * 兑换相关
     */
    private fun showExchangeDialog(){
    }

    private fun showSuccessDialog(){
    }

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    /**
     * Each new Model gets a fresh UUID as its trace id and empty type and scene. An empty type
     * matches no dialog.
     */
    class Model : UnProguard {
        var type = ""
        var appId = RuntimeInfo.defaultAppId
        var scene = ""
        var businessTraceId = MTSubUUID.getUUID()
    }

}
