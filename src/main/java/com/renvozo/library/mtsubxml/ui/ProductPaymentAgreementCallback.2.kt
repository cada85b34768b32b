package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.widget.ServiceAgreementDialog

internal class ProductPaymentAgreementCallback(
    private val fragment: VipSubMDDialogFragment,
    private val product: ProductListData.ListData,
    private val isSwitch: Boolean
) : ServiceAgreementDialog.ServiceAgreementDialogCallback {
    /**
     * Agreeing toggles the protocol check box, and the check-mark text follows the selected state.
     */
    override fun onClick() {
        fragment.binding.mtsubVipIvVipProtocolAgreement.isSelected =
            !fragment.binding.mtsubVipIvVipProtocolAgreement.isSelected
        if (fragment.binding.mtsubVipIvVipProtocolAgreement.isSelected) {
            fragment.binding.mtsubVipIvVipProtocolAgreement.setText(R.string.mtsub_checkMarkBold)
        } else {
            fragment.binding.mtsubVipIvVipProtocolAgreement.text = ""
        }
        val fragmentActivity = fragment.fragmentActivity
        // The submit check runs after every toggle, including one that just cleared the box.
        fragment.checkProductPaymentSubmit(
            product,
            fragmentActivity
        ) { s: String? ->
            SSLog.d(
                "VipSubDialogFragment",
                "onProductPaymentSubmitClick,bindId($s)"
            )
            // Only a non-empty bindId refreshes user info and starts payment. A null or empty one
            // stops here.
            if (s != null && s.isNotEmpty()) {
                fragment.loadUserInfo()
                fragment.toPay(product, fragment.ownPayPlatform, s, isSwitch)
            }
        }
    }

    override fun onDialogDismiss() {
        SSLog.d("", "")
    }
}
