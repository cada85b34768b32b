/*
 * Builds and shows the subscription module's modal dialogs: account errors, IAB transfer prompts,
 * plain reminders, payment-failed retry, app-not-installed and payment-success variants. Each
 * method configures a dialog builder and turns off back-press and outside-touch dismissal. It then
 * creates the dialog with the caller's theme and shows it at once. Button lambdas forward to the
 * caller's OnDialogClickListener or IabTransferDialogCallBack, and several first report the
 * product outcome to an optional MTSubXml.OnVipSubStateCallback. The IAB transfer prompt also
 * sends show and click events through StatisticsUtils, and both events use one shared parameter
 * map.
 */
package com.renvozo.library.mtsubxml.util

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.bean.LoginVipData
import com.renvozo.library.mtsub.bean.PayResultData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.ext.matingDesc
import com.renvozo.library.mtsubxml.api.ext.productType
import com.renvozo.library.mtsubxml.widget.CommonAlertDialog2
import com.renvozo.library.mtsubxml.widget.CommonAlertDialog3
import com.renvozo.library.mtsubxml.widget.IabTransferDialog
import com.renvozo.library.mtsubxml.widget.RedeemAlertDialog
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

object VipSubDialogTypeHelper {

    /**
     * The single OK button has an empty handler, so no caller code runs when it is tapped.
     */
    fun showAccountErrorDialog(theme: Int, context: Context, message: String) {
        CommonAlertDialog3.Builder(context)
            .setCancelable(false)
            .setCancelableOnTouch(false)
            .setTitle(R.string.mtsub_vip__dialog_vip_sub_user_title)
            .setMessage(message)
            .setMessageSize(14)
            .setPositiveButton(R.string.mtsub_vip__dialog_vip_sub_ok) { _, _ -> }
            .create(theme)
            .show()
    }

    /**
     * iab 转移确认弹框
     */
    fun showIabTransferDialog(
        dialogType: Int,
        theme: Int,
        context: Context,
        loginVipData: LoginVipData,
        callback: IabTransferDialogCallBack
    ) {
        // This map carries window_type into the show event and is handed to both button handlers.
        // showIabTransferDialogTrace then adds btn_name to the same map before the click event.
        val map = ConcurrentHashMap<String, String>()
        map["window_type"] = dialogType.toString()
        StatisticsUtils.vipCommonDialogEvent(
            "vip_purchase_resume_guide_show",
            customParams = map
        )
        // btn_infos must hold at least two entries: index 0 labels the positive button and index 1
        // the negative one.
        IabTransferDialog.Builder(context)
            .setCancelable(false)
            .setCancelableOnTouch(false)
            .setTopTitle(loginVipData.title)
            .setTitle(loginVipData.content)
            .setMessage(loginVipData.sub_content)
            .setMessageSize(14)
            .setPositiveButton(loginVipData.btn_infos[0].btn_desc) { _, _ ->
                showIabTransferDialogTrace(dialogType, true, map)
                // Here the click event is sent before the caller's callback. In the negative
                // handler the callback runs first.
                callback.positiveButtonClick()
            }
            .setNegativeButton(loginVipData.btn_infos[1].btn_desc) { _, _ ->
                callback.negativeButtonClick()
                showIabTransferDialogTrace(dialogType, false, map)
            }
            .create(theme)
            .show()
    }

    /**
     * Records the user's choice. isXButton is true for the positive button, and the yes/no labels
     * flip for window types 3 and 4.
     */
    fun showIabTransferDialogTrace(
        type: Int,
        isXButton: Boolean,
        map: ConcurrentHashMap<String, String>
    ) {
        val yesBtn = type == 3 || type == 4
        // XOR picks the label. Type 1 with the positive button gives false xor true, so yes. Type
        // 3 with the positive button gives true xor true, so no. Type 3 with the negative button
        // gives yes.
        if (yesBtn xor isXButton) {
            map["btn_name"] = "yes"
        } else {
            map["btn_name"] = "no"
        }
        StatisticsUtils.vipCommonDialogEvent("vip_purchase_resume_guide_click", customParams = map)
    }

    /**
     * 普通提示框
     */
    fun showReminderAlertDialog(
        theme: Int,
        context: Context,
        title: String, message: String,
        buttonMsg: String,
        buttonClick: OnDialogClickListener
    ) {
        // The icon is hidden, and the only button calls buttonClick.onButtonClick.
        CommonAlertDialog3.Builder(context)
            .setCancelable(false)
            .setCancelableOnTouch(false)
            .setTitle(title)
            .setIconVisiable(false)
            .setMessage(message)
            .setMessageSize(14)
            .setPositiveButton(buttonMsg) { _, _ -> buttonClick.onButtonClick() }
            .create(theme)
            .show()
    }

    fun showRepayDialog(
        activity: FragmentActivity,
        theme: Int,
        product: ProductListData.ListData, callBack: MTSubXml.OnVipSubStateCallback?,
        buttonClick: OnDialogClickListener,
        errorCode: String
    ) {
        // The title shows the payment-failed text followed by the error code in parentheses.
        CommonAlertDialog2.Builder(activity)
            .setCancelable(false)
            .setCancelableOnTouch(false)
            .setTitle(R.string.mtsub_vip__dialog_vip_sub_payment_failed_message)
            .setTitle(
                "${ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_payment_failed_message)} (${errorCode})"
            )
            .setNegativeButton(R.string.mtsub_vip__dialog_vip_sub_payment_failed_cancel) { _, _ ->
                callBack?.onSubChurnClk(true, product)
                // Cancel reports churn with true, then a failed PayResultData(false, true) and a
                // close event to the optional callback. Only after that does it call onCancel,
                // which no other method in this object calls.
                callBack?.onPayResult(PayResultData(false, true), product)
                callBack?.onPaySuccessfulDialogClose(product)

                buttonClick.onCancel()
            }
            .setPositiveButton(R.string.mtsub_vip__dialog_vip_sub_payment_failed_retry) { _, _ ->
                callBack?.onSubChurnClk(false, product)
                // Retry reports churn with false and hands control back through onButtonClick. No
                // pay result is sent on this path.
                buttonClick.onButtonClick()
            }
            .create(theme)
            .show()
    }

    fun showUninstallDialog(
        activity: FragmentActivity,
        theme: Int,
        buttonClick: OnDialogClickListener
    ) {
        // The cancel button has an empty handler, so only the go button reaches buttonClick.
        CommonAlertDialog2.Builder(activity)
            .setCancelable(false)
            .setCancelableOnTouch(false)
            .setTitle(R.string.mtsub_vip__share_uninstalled)
            .setNegativeButton(R.string.mtsub_vip__dialog_vip_sub_payment_failed_cancel) { _, _ -> }
            .setPositiveButton(R.string.mtsub_vip__share_uninstalled_togo) { _, _ ->
                buttonClick.onButtonClick()
            }
            .create(theme)
            .show()
    }

    fun showPaySuccessDialog(
        activity: FragmentActivity,
        theme: Int,
        callBack: MTSubXml.OnVipSubStateCallback?,
        product: ProductListData.ListData,
        countDown: Int,
        dialogImage: String,
        buttonClick: OnDialogClickListener
    ) {
        var title =
            ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_payment_success_title)
        var message =
            ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_payment_success_message)
        // Product type 4 swaps in the single strings: the title comes from the _single_message
        // resource and the message from _single_title.
        if (product.productType == 4) {
            title =
                ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_payment_success_single_message)
            message =
                ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_payment_success_single_title)
        }
        // The builder gets a WeakReference to the activity rather than the activity itself.
        RedeemAlertDialog.Builder(WeakReference<Context>(activity))
            .setCancelable(false)
            .setCancelableOnTouch(false)
            .setTitle(title)
            .setMessage(message)
            .setMessageSize(14)
            .setCountDownTime(countDown)
            .setMeituFamilyBitmap(dialogImage)
            .setPositiveButton(R.string.mtsub_vip__dialog_vip_sub_payment_success_confirm) { _, _ ->
                callBack?.onPayResult(PayResultData(true, true), product)
                // Confirm reports success with PayResultData(true, true) and a close event before
                // the caller's onButtonClick.
                callBack?.onPaySuccessfulDialogClose(product)
                buttonClick.onButtonClick()
            }
            .create(theme)
            .show()
    }

    fun showPaySuccessDialog(
        activity: FragmentActivity,
        theme: Int,
        countDown: Int,
        dialogImage: String,
        mdDialogImage: String,
        title: String,
        buttonClick: OnDialogClickListener
    ) {
        // mdDialogImage is used unless it is empty or the literal "-1", in which case dialogImage
        // is shown.
        val image = if (mdDialogImage.isNotEmpty() && mdDialogImage != "-1") {
            mdDialogImage
        } else {
            dialogImage
        }
        // This overload sets no message and takes no state callback, so confirm only calls
        // onButtonClick.
        RedeemAlertDialog.Builder(WeakReference<Context>(activity))
            .setCancelable(false)
            .setCancelableOnTouch(false)
            .setTitle(title)
            .setIsMeidou(true)
            .setMessageSize(14)
            .setCountDownTime(countDown)
            .setIsMeidou(true)
            .setMeituFamilyBitmap(image)
            .setPositiveButton(R.string.mtsub_vip__dialog_vip_sub_payment_success_confirm) { _, _ ->
                buttonClick.onButtonClick()
            }
            .create(theme)
            .show()
    }

    //测试版本弹框
    fun showPaySuccessDialogXX(
        activity: FragmentActivity,
        theme: Int,
        countDown: Int,
        callBack: MTSubXml.OnVipSubStateCallback?,
        product: ProductListData.ListData,
        dialogImage: String,
        buttonClick: OnDialogClickListener
    ) {
        // The tip string is a format pattern filled with commodity_config.count. The message is
        // the content string followed directly by the product's matingDesc.
        val tip = ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_payment_zs)
        val content = ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_payment_yxq)
        RedeemAlertDialog.Builder(WeakReference<Context>(activity))
            .setCancelable(false)
            .setCancelableOnTouch(false)
            .setTitle(String.format(tip, product.commodity_config.count))
            .setMessage(content + product.matingDesc)
            .setMessageSize(14)
            .setCountDownTime(countDown)
            .setMeituFamilyBitmap(dialogImage)
            .setPositiveButton(R.string.mtsub_vip__dialog_vip_sub_ok) { _, _ ->
                callBack?.onPayResult(PayResultData(true, true), product)
                callBack?.onPaySuccessfulDialogClose(product)
                buttonClick.onButtonClick()
            }
            .create(theme)
            .show()
    }


    /**
     * iab 转移确认弹框 回调
     */
    interface IabTransferDialogCallBack {
        /**
         * Only positiveButtonClick must be implemented; negativeButtonClick does nothing by
         * default.
         */
        fun positiveButtonClick()
        fun negativeButtonClick() {}
    }

    /**
     * 弹框点击事件
     */
    interface OnDialogClickListener {
        fun onButtonClick()

        /**
         * Empty by default, so listeners need only onButtonClick. In this object only the repay
         * dialog's cancel button calls it.
         */
        fun onCancel() {

        }

    }
}
