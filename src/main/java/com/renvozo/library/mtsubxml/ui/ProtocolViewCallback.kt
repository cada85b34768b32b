/*
 * Opens the service-agreement dialog when the half-window protocol view asks for it, themed from
 * the fragment's config and tied to a payment-agreement callback for this product.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsubxml.NeedShowHalfWindowProtocolViewCallback
import com.renvozo.library.mtsubxml.widget.ServiceAgreementDialog

internal class ProtocolViewCallback(
    private var url: String?,
    private val activity: FragmentActivity,
    private val fragment: VipSubMDDialogFragment,
    private val product: ProductListData.ListData,
    private val isSwitch: Boolean,
) : NeedShowHalfWindowProtocolViewCallback {
    override fun setCallback(url: String, needScroll: Boolean) {
        // A blank url keeps the stored one; if none was stored, the blank url itself is shown.
        if (url.isNotBlank()) {
            this.url = url
        }
        ServiceAgreementDialog(
            activity,
            fragment.config.themePathInt,
            this.url ?: url,
            fragment.config.pointArgs.customParams,
            MDProductPaymentAgreementCallback(fragment, product, isSwitch),
            needScroll
        ).show()
    }
}
