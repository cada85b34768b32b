/*
 * Resumes a purchase that waited on a login check: when told to go on, it passes the stored bind
 * id, payment platform, switch flag and product to the fragment's presenter to submit.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.core.config.MTSubConstants
import com.renvozo.library.mtsubxml.MTSubXml

internal class PayLoginCallback(
    private val fragment: VipSubDialogFragment,
    private val bindId: String,
    private val ownPayPlatform: MTSubConstants.OwnPayPlatform,
    private val isSwitch: Boolean,
    private val product: ProductListData.ListData
) :
    MTSubXml.IsGoOnSubProduct {
    override fun isGoNo(goNo: Boolean) {
        // On false nothing is submitted and the purchase simply ends.
        if (goNo) {
            fragment.presenter?.submitProductPaymentOnLoginSuccess(
                bindId,
                ownPayPlatform,
                isSwitch,
                product
            )
        }
    }
}
