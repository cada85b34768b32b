/*
 * Shows the account balance once it arrives, either in VipSubRedeemContainerActivity or in an
 * MDInfoDialog over the given activity, both themed by themePathInt; a failed request is only
 * logged.
 */
package com.renvozo.library.mtsubxml

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.AccountBalanceData
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.ui.VipSubRedeemContainerActivity
import com.renvozo.library.mtsubxml.widget.MDInfoDialog

class ShowMDBalanceDialogCallback(
    private val isShowByNewActivity: Boolean,
    private val activity: FragmentActivity,
    private val mtSubWindowConfigTemp: MTSubWindowConfigForServe
) : MTSub.RequestCallback<AccountBalanceData> {
    override fun onCallback(requestBody: AccountBalanceData) {
        //拿到数据
        if (isShowByNewActivity) {
            VipSubRedeemContainerActivity.showMTPayWindow(
                activity,
                mtSubWindowConfigTemp.themePathInt,
                requestBody
            )
        } else {
            MDInfoDialog(
                activity, mtSubWindowConfigTemp.themePathInt, requestBody
            ).show()
        }
    }

    /**
     * The user gets no feedback on failure; the error message goes to SSLog under the
     * showMDBalanceDialog tag.
     */
    override fun onFailure(error: ErrorData) {
        SSLog.d("showMDBalanceDialog", error.message)
    }
}
