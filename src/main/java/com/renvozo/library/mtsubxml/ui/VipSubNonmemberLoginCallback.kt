/*
 * Handles a completed login from the nonmember page: reports it, with the selected product, to the
 * window and H5 callbacks, then opens the redeem-code page.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsubxml.account.AccountsBaseUtil
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe

internal class VipSubNonmemberLoginCallback(
    val config: MTSubWindowConfigForServe,
    val activity: VipSubNonmemberActivity
) : AccountsBaseUtil.OnLoginCallback() {
    override fun onContinue() {
        super.onContinue()
        config.vipWindowCallback?.onAccountLogin(activity.mSelectedProduct)
        VipSubNonmemberActivity.mH5callback?.onAccountLogin()
        // Six arguments select the overload that takes no trace id, so any earlier sTraceId stays
        // in place.
        VipSubRedeemCodeActivity.openActivity(
            activity,
            config.appId,
            config.themePathInt,
            config.useRedeemCodeSuccessImage,
            config.vipWindowCallback,
            config.activityId
        )
    }
}
