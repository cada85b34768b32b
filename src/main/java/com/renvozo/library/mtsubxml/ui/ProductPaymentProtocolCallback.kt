/*
 * Opens the service agreement dialog when the half window reports its protocol URL. The URL lives
 * in a shared Ref.ObjectRef, so a value stored earlier survives calls. The dialog uses the
 * fragment's theme and custom point parameters, and its clicks go to a
 * ProductPaymentAgreementCallback for this product and switch flag.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity

import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsubxml.NeedShowHalfWindowProtocolViewCallback
import com.renvozo.library.mtsubxml.widget.ServiceAgreementDialog

import kotlin.jvm.internal.Ref

class ProductPaymentProtocolCallback(
    private val internalUrl: Ref.ObjectRef<String>,
    private val activity: FragmentActivity,
    private val fragment: VipSubDialogFragment,
    private val product: ProductListData.ListData?,
    private val isSwitch: Boolean
) : NeedShowHalfWindowProtocolViewCallback {
    override fun setCallback(url: String, needScroll: Boolean) {
        // A blank argument leaves the stored URL in place, so the dialog shows whatever was kept
        // before.
        if (url.isNotBlank()) {
            internalUrl.element = url
        }
        ServiceAgreementDialog(
            activity,
            fragment.config.themePathInt,
            internalUrl.element,
            fragment.config.pointArgs.customParams,
            ProductPaymentAgreementCallback(fragment, product, isSwitch),
            needScroll
        ).show()
    }

}
