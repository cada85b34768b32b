/*
 * First step of a two-request chain: it takes the first commodity id from the entrance rights list
 * and requests that commodity's rights, handing the result to RightInfoCallback. When no id is
 * found or the request fails, it only hides the loading dialog.
 */
package com.renvozo.library.mtsubxml.api

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.VipInfoByEntranceData
import com.renvozo.library.mtsubxml.ui.VipSubLoadingDialog

class RightsEntranceCallback(
    private val appId: Long,
    private val traceId: String,
    private val activity: FragmentActivity,
    private val themePathInt: Int
) : OnMTSubRequestResultCallback<VipInfoByEntranceData> {

    override fun onSubRequestSuccess(request: VipInfoByEntranceData) {
        // An empty list or a missing id falls back to an empty id, which takes the else branch.
        val commodityId = request.rights_info.firstOrNull()?.commodity_id ?: ""
        if (commodityId.isNotEmpty()) {
            VipSubApiHelper.getRightsInfo(
                appId.toString(),
                commodityId,
                traceId,
                RightInfoCallback(activity, themePathInt)
            )
        } else {
            VipSubLoadingDialog.hide(activity)
        }
    }

    override fun onSubRequestFailed(error: ErrorData) {
        super.onSubRequestFailed(error)
        VipSubLoadingDialog.hide(activity)
    }
}
