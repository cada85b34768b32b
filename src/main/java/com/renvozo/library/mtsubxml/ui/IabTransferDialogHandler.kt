/*
 * Checks for Google Play purchases to transfer and, when the server reports one, shows a transfer
 * dialog. showIabTransferDialog may show a loading dialog, then fetches subscription tokens, then
 * in-app tokens, and sends both in one VIP check request. Each failed step reports to the caller's
 * iabTransferCallback and hides the loading dialog. A result with a title opens the transfer
 * dialog, and a result without one reports onNoTransfer.
 */
package com.renvozo.library.mtsubxml.ui

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.LoginVipCheckReqData
import com.renvozo.library.mtsub.bean.LoginVipData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.VipSubPayApiHelper
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.util.VipSubToastHelper

class IabTransferDialogHandler {
    /**
     * The callback may be null; every step then runs the same but reports nothing.
     */
    fun showIabTransferDialog(
        configForServe: MTSubWindowConfigForServe,
        activity: FragmentActivity,
        isShowLoading: Boolean = true,
        callback: iabTransferCallback?
    ) {
        if (isShowLoading) {
            showLoading(configForServe.themePathInt, activity)
        }
        // The in-app fetch starts only after the subscription fetch succeeds.
        fetchSubTokens(configForServe, activity, callback)
    }

    private fun fetchSubTokens(
        configForServe: MTSubWindowConfigForServe,
        activity: FragmentActivity,
        callback: iabTransferCallback?
    ) {
        // The first onComplete argument is kept as the subscription value, and the second is
        // dropped.
        val subscribeCallback = createSkuCallback(
            onSuccess = { orderId, _ ->
                fetchInAppTokens(orderId, configForServe, activity, callback)
            },
            onFailed = {
                callback?.onFailure("getGoogleSkuList subs onFailed")
                dismissLoading(activity)
            }
        )
        // A failed fetch ends the chain, so the in-app fetch and the VIP check never run.
        MTSub.getGoogleSkuList("subs", subscribeCallback)
    }

    private fun fetchInAppTokens(
        subTokens: String,
        configForServe: MTSubWindowConfigForServe,
        activity: FragmentActivity,
        callback: iabTransferCallback?
    ) {
        val inAppCallback = createSkuCallback(
            onSuccess = { inAppOrder, _ ->
                checkVipStatus(subTokens, inAppOrder, configForServe, activity, callback)
            },
            onFailed = {
                callback?.onFailure("getGoogleSkuList inapp onFailed")
                dismissLoading(activity)
            }
        )
        // On success, both values go to checkVipStatus, and the subscription value is passed in
        // first.
        MTSub.getGoogleSkuList("inapp", inAppCallback)
    }

    private fun checkVipStatus(
        subOrderId: String,
        inAppOrderId: String,
        configForServe: MTSubWindowConfigForServe,
        activity: FragmentActivity,
        callback: iabTransferCallback?
    ) {
        val checkDataRequest = buildVipCheckRequest(subOrderId, inAppOrderId)
        MTSub.userLoginVipCheckDataRequest(
            checkDataRequest,
            createVipCheckCallback(configForServe, activity, callback)
        )
    }

    private fun buildVipCheckRequest(subTokens: String, inAppTokens: String): LoginVipCheckReqData {
        // The subscription value becomes auto_renew_tokens and the in-app value becomes
        // consume_tokens, under the default app id.
        return LoginVipCheckReqData(RuntimeInfo.defaultAppId).apply {
            this.auto_renew_tokens = subTokens
            this.consume_tokens = inAppTokens
        }
    }

    /**
     * Adapts two lambdas to GoogleSkuListCallback, so both fetch steps share one success and
     * failure shape.
     */
    private fun createSkuCallback(
        onSuccess: (String, String) -> Unit,
        onFailed: (String) -> Unit
    ): MTSub.GoogleSkuListCallback {
        return object : MTSub.GoogleSkuListCallback {
            override fun onComplete(orderId: String, tokens: String) =
                onSuccess(orderId, tokens)
            override fun onFailed(msg: String) {
                // The interface's default onFailed runs before the failure lambda.
                super.onFailed(msg)
                onFailed.invoke(msg)
            }
        }
    }

    private fun createVipCheckCallback(
        configForServe: MTSubWindowConfigForServe,
        activity: FragmentActivity,
        callback: iabTransferCallback?
    ): MTSub.RequestCallback<LoginVipData> {
        return object : MTSub.RequestCallback<LoginVipData> {
            /**
             * Loading is hidden first in every case. A non-null title with a live activity fires
             * onTransferDialogShow and then shows the dialog. A non-null title with a finishing or
             * destroyed activity reports "Activity is invalid". A null title reports onNoTransfer.
             */
            override fun onCallback(data: LoginVipData) {
                dismissLoading(activity)
                if (data.title != null && isActivityValid(activity)) {
                    if (callback != null) callback.onTransferDialogShow()
                    showTransferDialog(data, configForServe, activity, callback)
                }else {
                    if (data.title != null && !isActivityValid(activity) &&callback!=null) {
                        callback.onFailure("Activity is invalid")
                    }
                }
                if (data.title == null) {
                    if (callback != null) callback.onNoTransfer()
                }
            }

            /**
             * A failed request reports the error message and hides loading, and no dialog opens.
             */
            override fun onFailure(error: ErrorData) {
                callback?.onFailure(error.message)
                dismissLoading(activity)
            }
        }
    }

    private fun showTransferDialog(
        data: LoginVipData,
        configForServe: MTSubWindowConfigForServe,
        activity: FragmentActivity,
        callback: iabTransferCallback?
    ) {
        // This inner callback wraps the caller's, so it can show loading and toasts around each
        // forwarded event.
        VipSubPayApiHelper.showIabTransferDialog(
            loginVipData = data,
            type = 1,
            themePath = configForServe.themePathInt,
            config = configForServe,
            activity = activity,
            callback = object : iabTransferCallback {
                // Loading is shown again when the user starts the transfer, and the onComplete
                // override below hides it.
                override fun onTransferStart() = showLoading(configForServe.themePathInt, activity)
                // The success toast comes after the caller hears of the completed transfer.
                override fun onTransferComplete() {
                    callback?.onTransferComplete()
                    VipSubToastHelper.showVipSubToastDialog(
                        configForServe.themePathInt,
                        activity.getString(R.string.mtsub_vip__dialog_vip_sub_gid_right_transfer_success),
                        activity
                    )
                }

                // The failure message is passed to the caller and also shown to the user as a
                // toast.
                override fun onFailure(msg: String) {
                    super.onFailure(msg)
                    callback?.onFailure(msg)
                    VipSubToastHelper.showVipSubToastDialog(
                        configForServe.themePathInt,
                        msg,
                        activity
                    )
                }

                override fun onCancel() {
                    super.onCancel()
                    callback?.onCancel()
                }
                // Of the overrides here, only this one hides the loading dialog.
                override fun onComplete() {
                    super.onComplete()
                    dismissLoading(activity)
                }
            }
        )
    }

    private fun showLoading(theme: Int, activity: FragmentActivity) {
        VipSubLoadingDialog.showIfNotExist(activity, theme)
    }

    private fun dismissLoading(activity: FragmentActivity) {
        VipSubLoadingDialog.hide(activity)
    }

    /**
     * A null, finishing or destroyed activity counts as invalid.
     */
    fun isActivityValid(activity: Activity?): Boolean = activity != null && !activity.isFinishing && !activity.isDestroyed

   /**
    * Every method has an empty default, so callers override only the events they need.
    */
   interface iabTransferCallback {
        fun onTransferStart() {}
        fun onTransferComplete() {}
        fun onFailure(msg: String) {}
        fun onCancel() {}
       fun onNoTransfer(){}
       fun onTransferDialogShow() {}
       fun onComplete() {}
    }
}
