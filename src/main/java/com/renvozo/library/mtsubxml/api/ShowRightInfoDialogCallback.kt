package com.renvozo.library.mtsubxml.api

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.VipInfoByEntranceData
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.ui.VipSubLoadingDialog
import com.renvozo.library.mtsubxml.util.VipSubToastHelper

/**
 * With the user's VIP info, asks for the rights of the first commodity it names and shows them in
 * the rights dialog (RightInfoCallback); with no commodity, or on failure, the loading dialog closes.
 */
internal class ShowRightInfoDialogCallback(
    private val appId: Long,
    private val traceId: String,
    private val activity: FragmentActivity,
    private val themePathInt: Int
) : OnMTSubRequestResultCallback<VipInfoByEntranceData> {

    override fun onSubRequestSuccess(request: VipInfoByEntranceData) {
        super.onSubRequestSuccess(request)
        val commodityId = request.rights_info.firstOrNull()?.commodity_id
        if (commodityId.isNullOrEmpty()) {
            VipSubLoadingDialog.hide(activity)
            return
        }
        VipSubApiHelper.getRightsInfo(appId.toString(), commodityId, traceId, RightInfoCallback(activity, themePathInt))
    }

    override fun onSubRequestFailed(error: ErrorData) {
        super.onSubRequestFailed(error)
        VipSubLoadingDialog.hide(activity)
        VipSubToastHelper.showVipSubToastDialog(themePathInt, R.string.mtsub_vip__vip_sub_network_error, activity)
    }
}
