/*
 * Shows a native red-packet gift dialog when an H5 page asks for it. execute obtains the
 * parameters as Model. showSurpriseGiftPopup checks them, copies the title, button text and
 * promotion entries into a RedEnvelopePromotion, and converts the page's percentage position into
 * screen pixels with getScreenPosition before opening the dialog. Each dialog action reports back
 * to the page under this script's handlerCode. A missing config or empty promotion list is
 * reported at once as error 400004 and no dialog opens.
 */
package com.renvozo.library.mtsubxml.h5.script

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.net.Uri
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.bean.ProductListsData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.util.MTSubConfigTransfer
import com.renvozo.library.mtsubxml.widget.RedPacketAlertDialog
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.MTCommandScriptHandler
import com.renvozo.webview.mtscript.MTScript
import com.renvozo.webview.protocol.Meta
import com.renvozo.webview.protocol.WebViewResult
import com.renvozo.webview.utils.UnProguard

/**
 * 显示触达领取弹框
 * MTSubShowSurpriseGiftPopupScript
 */
class MTSubShowSurpriseGiftPopupScript(activity: Activity, webView: CommonWebView, protocolUri: Uri) :
    MTScript(activity, webView, protocolUri) {
    private var mScriptHandler: MTCommandScriptHandler? = null

    fun setScriptHandler(scriptHandler: MTCommandScriptHandler?) {
        mScriptHandler = scriptHandler
    }

    override fun execute(): Boolean {
        requestParams(true, object : MTScriptParamsCallback<Model>(Model::class.java) {
            override fun onReceiveValue(model: Model) {
                showSurpriseGiftPopup(model)
            }
        })

        return true
    }

    fun showSurpriseGiftPopup(model: Model) {
        val mtSubConfig = MTSubConfigTransfer.getMTSubConfigForServe(model.scene, model.appId, null, null, "1")
        // A null list and an empty list are both treated as missing data, and the failure is
        // reported to the page.
        if (mtSubConfig == null || model.redEnvelopePromotionList.isNullOrEmpty()) {
            evaluateJavascript(WebViewResult(handlerCode, Meta(400004, "config or data is null", model)))
            return
        }

        val fragmentActivity = activity as FragmentActivity

        val promotionList = ProductListsData.RedEnvelopePromotion()
        promotionList.top_title = model.title
        promotionList.button_title = model.buttonText
        promotionList.red_envelope_promotion_list = model.redEnvelopePromotionList

        // The dialog is anchored at this pixel point. For example, positionX 50 and positionY 25
        // on a 1080x2400 display give (540, 1800).
        val point = getScreenPosition(fragmentActivity, model.positionX, model.positionY)
        // The button reports type "button" and the close icon reports type "icon". The automatic
        // path uses the key "auto" rather than "type", so the page must check both keys.
        MTSubXml.openRedPacketAlertDialog(fragmentActivity, promotionList, mtSubConfig, point.x.toFloat(), point.y.toFloat(), object : RedPacketAlertDialog.RedPacketAlertDialogCallback {
            override fun onReceive() {
                val result = HashMap<String, Any>(8)
                result["type"] = "button"
                evaluateJavascript(WebViewResult(this@MTSubShowSurpriseGiftPopupScript.handlerCode, Meta(params = model), result))
            }

            override fun onClose() {
                val result = HashMap<String, Any>(8)
                result["type"] = "icon"
                evaluateJavascript(WebViewResult(this@MTSubShowSurpriseGiftPopupScript.handlerCode, Meta(params = model), result))
            }

            override fun onAuto() {
                val result = HashMap<String, Any>(8)
                result["auto"] = "auto"
                evaluateJavascript(WebViewResult(this@MTSubShowSurpriseGiftPopupScript.handlerCode, Meta(params = model), result))
            }

        })
    }

    class Model : UnProguard {
        var appId: String = RuntimeInfo.defaultAppId
        var scene: String = ""
        var title: String = ""
        var buttonText: String = ""
        /**
         * Percentages of screen width and height, normally 0 to 100, with y counted up from the
         * bottom. The defaults of 0 put the anchor at the bottom-left corner.
         */
        var positionX: Float = 0f
        var positionY: Float = 0f
        var redEnvelopePromotionList: List<ProductListsData.RedEnvelopePromotionInner>? = null
    }

    // 百分比坐标转屏幕坐标，y 以屏幕底部为起点
    fun getScreenPosition(context: Context, xPercent: Float, yPercent: Float): Point {
        val size = Point()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // getRealSize gives the full physical display size, with no system bar areas subtracted,
        // so the percentages cover the whole screen.
        wm.defaultDisplay.getRealSize(size)
        // x = width * xPercent / 100 and y = height * (1 - yPercent / 100), cut to Int. On
        // 1080x2400 with (50, 25): x = 540 and y = 2400 * 0.75 = 1800.
        return Point((size.x * (xPercent / 100)).toInt(), (size.y * (1 - yPercent / 100)).toInt())
    }

    override fun isNeedProcessInterval(): Boolean {
        return true
    }
}
