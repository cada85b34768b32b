/*
 * Handles the redeem-prefix request before the redeem dialog opens. On success it saves the fetch
 * time and the response as JSON through SPUtils, caches the response in RuntimeInfo.redeemCode,
 * and then shows RedeemDialogFragment on the given activity. On failure it only forwards the error
 * to the optional state callback.
 */
package com.renvozo.library.mtsubxml

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.GetRedeemPrefixData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.gson.GsonUtils
import com.renvozo.library.mtsub.core.utils.SPUtils
import com.renvozo.library.mtsubxml.ui.RedeemDialogFragment

class OpenRedeemCodeDialogCallback(
    private val activity: FragmentActivity,
    private val appId: Long,
    private val redeemCode: String,
    private val redeemCodeUserBackgroundImg: Int,
    private val useRedeemCodeSuccessImg: Int,
    private val theme: Int,
    private val onRedeemCodeDialogStateCallback: MTSubXml.OnRedeemCodeDialogStateCallback?,
    private val activity_id: String?
) : MTSub.RequestCallback<GetRedeemPrefixData> {
    override fun onCallback(requestBody: GetRedeemPrefixData) {
        SPUtils.setRedeemPrefixTime(activity, System.currentTimeMillis())
        val string: String = GsonUtils.Gson().toJson(requestBody)
        SPUtils.setRedeemPrefix(activity, string)
        //缓存获取到的redeem_code
        RuntimeInfo.redeemCode = requestBody
        // The two image values are Int resources turned into strings with toString, and a null
        // activity_id is passed as an empty string.
        RedeemDialogFragment(
            appId,
            redeemCode,
            redeemCodeUserBackgroundImg.toString(),
            useRedeemCodeSuccessImg.toString(),
            theme,
            onRedeemCodeDialogStateCallback,
            activity_id.orEmpty()
        ).show(activity)
    }

    /**
     * With a null callback the failure is dropped and no dialog opens.
     */
    override fun onFailure(error: ErrorData) {
        onRedeemCodeDialogStateCallback?.onRedeemPageUseRedeemCodeFailed(error)
    }
}
