/*
 * Bridges a yes/no go-on answer back into the payment flow of the given dialog fragment.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsub.core.config.MTSubConstants
import com.renvozo.library.mtsubxml.MTSubXml

internal class DoPayCallback(
    private val fragment: VipSubMDDialogFragment,
    private val bindId: String?,
    private val ownPayPlatform: MTSubConstants.OwnPayPlatform?,
    private val isSwitch: Boolean,
) : MTSubXml.IsGoOnSubProduct {
    override fun isGoNo(goNo: Boolean) {
        // Only a true answer submits payment; false drops the request, and a null presenter makes
        // the call do nothing.
        if (goNo) {
            fragment.presenter?.submitProductPaymentOnLoginSuccess(
                bindId,
                ownPayPlatform, isSwitch
            )
        }
    }
}
