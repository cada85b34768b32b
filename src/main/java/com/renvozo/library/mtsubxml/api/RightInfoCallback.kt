/*
 * Shows the rights detail of one commodity once its request returns. On completion the loading
 * dialog is hidden, on success a RightInfoDialog opens with the data, and on failure a
 * network-error toast appears in the given theme.
 */
package com.renvozo.library.mtsubxml.api

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.UserRightsInfoData
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.ui.VipSubLoadingDialog
import com.renvozo.library.mtsubxml.util.VipSubToastHelper
import com.renvozo.library.mtsubxml.widget.RightInfoDialog

class RightInfoCallback(private val activity: FragmentActivity, private val themePathInt: Int) :
    OnMTSubRequestResultCallback<UserRightsInfoData> {

    /**
     * Hides the loading dialog that RightsEntranceCallback leaves showing when it chains into this
     * request.
     */
    override fun onSubRequestComplete() {
        super.onSubRequestComplete()
        VipSubLoadingDialog.hide(activity)
    }

    override fun onSubRequestSuccess(request: UserRightsInfoData) {
        super.onSubRequestSuccess(request)
        val dialog = RightInfoDialog(activity, themePathInt, request)
        dialog.show()
    }

    override fun onSubRequestFailed(error: ErrorData) {
        super.onSubRequestFailed(error)
        VipSubToastHelper.showVipSubToastDialog(themePathInt, R.string.mtsub_vip__vip_sub_network_error, activity)
    }
}
