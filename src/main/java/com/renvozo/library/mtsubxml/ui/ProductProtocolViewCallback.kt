/*
 * Opens the service agreement dialog when the half-window protocol view asks for it, keeping the
 * agreement URL in a shared reference. Agreeing in that dialog goes to
 * ServiceAgreementClickCallback, which toggles the agreement checkbox and resubmits payment for
 * the product.
 */
package com.renvozo.library.mtsubxml.ui

import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsubxml.NeedShowHalfWindowProtocolViewCallback
import com.renvozo.library.mtsubxml.widget.ServiceAgreementDialog
import kotlin.jvm.internal.Ref

class ProductProtocolViewCallback(
    private val internalUrl: Ref.ObjectRef<String>,
    private val activity: FragmentActivity,
    private val fragment: MDSubDialogFragment,
    private val data: ProductListData.ListData
) : NeedShowHalfWindowProtocolViewCallback {
    override fun setCallback(url: String, needScroll: Boolean) {
        // A blank url keeps the previously stored value rather than overwriting it. The reference
        // is shared with its creator, so the stored value is visible there too.
        if (url.isNotBlank()) {
            internalUrl.element = url
        }
        ServiceAgreementDialog(
            activity,
            fragment.mMTSubWindowConfig.themePathInt,
            internalUrl.element,
            fragment.mMTSubWindowConfig.pointArgs.customParams,
            ServiceAgreementClickCallback(fragment, data),
            needScroll
        ).show()
    }

}
