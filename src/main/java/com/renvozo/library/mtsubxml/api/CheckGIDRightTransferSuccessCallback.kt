/*
 * Shows the result of a rights-transfer request on screen. A loading dialog is shown when the
 * request starts and hidden when it completes. A failure is passed to the ResumeBuyCallback and
 * then explained with one toast dialog chosen by the kind of error. A success reports the stored
 * token, notifies the optional window callback and shows a success toast. Every dialog uses the
 * same activity and config.themePathInt.
 */
package com.renvozo.library.mtsubxml.api

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.bean.CommonData
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.ext.isDeviceChange
import com.renvozo.library.mtsubxml.api.ext.isGooglePlayCommonError
import com.renvozo.library.mtsubxml.api.ext.isGooglePlayUnLogin
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.ui.VipSubLoadingDialog
import com.renvozo.library.mtsubxml.util.VipSubToastHelper

/**
 * GID权益转移结果回调
 */
class CheckGIDRightTransferSuccessCallback(
    private val activity: FragmentActivity,
    private val config: MTSubWindowConfigForServe,
    private val callback: VipSubApiHelper.ResumeBuyCallback,
    private val token: String
) :
    OnMTSubRequestResultCallback<CommonData> {
    override fun onSubRequestStart() {
        VipSubLoadingDialog.showIfNotExist(activity, config.themePathInt)
    }

    override fun onSubRequestComplete() {
        VipSubLoadingDialog.hide(activity)
    }

    override fun onSubRequestFailed(error: ErrorData) {
        // The caller learns of the failure before any toast is chosen.
        callback.onFail(error)

        // The checks run in order and the first match wins, so an error that passes several tests
        // gets the Google Play common-failure text. Anything that matches no test falls back to
        // the network-error text.
        when {
            error.isGooglePlayCommonError() -> {
                VipSubToastHelper.showVipSubToastDialogWithWeakReference(
                    config.themePathInt,
                    R.string.mtsub_vip__dialog_vip_sub_google_play_common_failed,
                    activity
                )
            }
            error.isGooglePlayUnLogin() -> {
                VipSubToastHelper.showVipSubToastDialogWithWeakReference(
                    config.themePathInt,
                    R.string.mtsub_vip__dialog_vip_sub_google_play_unlogin,
                    activity
                )
            }
            error.isDeviceChange() -> {
                VipSubToastHelper.showVipSubToastDialogWithWeakReference(
                    config.themePathInt,
                    R.string.mtsub_vip__dialog_vip_sub_google_play_rebuy_fail,
                    activity
                )
            }
            else -> {
                VipSubToastHelper.showVipSubToastDialogWithWeakReference(
                    config.themePathInt,
                    R.string.mtsub_vip__vip_sub_network_error,
                    activity
                )
            }
        }
    }

    override fun onSubRequestSuccess(request: CommonData) {
        callback.onSuccess(token)
        config.vipWindowCallback?.onResumeBuySuccess()
        // The dialog is hidden here as well as in onSubRequestComplete, so it is gone before the
        // success toast even if completion has not yet been called. This toast uses
        // showVipSubToastDialog, not the weak-reference variant used for failures.
        VipSubLoadingDialog.hide(activity)
        VipSubToastHelper.showVipSubToastDialog(
            config.themePathInt,
            R.string.mtsub_vip__dialog_vip_sub_gid_right_transfer_success,
            activity
        )
    }
}
