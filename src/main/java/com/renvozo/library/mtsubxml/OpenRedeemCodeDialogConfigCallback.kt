/*
 * Follows the same flow as OpenRedeemCodeDialogCallback. On success it stores the fetch time and
 * the JSON response through SPUtils, caches the response in RuntimeInfo.redeemCode, and opens
 * RedeemDialogFragment. On failure it forwards the error to the optional state callback. The
 * background image, success image and theme come from MTSubWindowConfigForServe instead of
 * separate arguments.
 */
package com.renvozo.library.mtsubxml

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.GetRedeemPrefixData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.gson.GsonUtils
import com.renvozo.library.mtsub.core.utils.SPUtils
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.ui.RedeemDialogFragment

class OpenRedeemCodeDialogConfigCallback(
    private val activity: FragmentActivity,
    private val appId: Long,
    private val redeemCode: String,
    private val mtSubWindowConfig: MTSubWindowConfigForServe,
    private val onRedeemCodeDialogStateCallback: MTSubXml.OnRedeemCodeDialogStateCallback?,
    private val activity_id: String?
) : MTSub.RequestCallback<GetRedeemPrefixData> {
    override fun onCallback(requestBody: GetRedeemPrefixData) {
        SPUtils.setRedeemPrefixTime(activity, System.currentTimeMillis())
        val string: String = GsonUtils.Gson().toJson(requestBody)
        SPUtils.setRedeemPrefix(activity, string)
        //缓存获取到的redeem_code
        RuntimeInfo.redeemCode = requestBody
        // The image values are passed as the config holds them, with no conversion, and the theme
        // comes from themePathInt.
        RedeemDialogFragment(
            appId,
            redeemCode,
            mtSubWindowConfig.useRedeemCodeUserBackgroundImage,
            mtSubWindowConfig.useRedeemCodeSuccessImage,
            mtSubWindowConfig.themePathInt,
            onRedeemCodeDialogStateCallback,
            activity_id.orEmpty()
        ).show(activity)
    }

    /**
     * A null callback means the failure leaves no trace here.
     */
    override fun onFailure(error: ErrorData) {
        onRedeemCodeDialogStateCallback?.onRedeemPageUseRedeemCodeFailed(error)

    }
}
