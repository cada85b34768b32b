/*
 * Handles the agree action of the service agreement dialog for one product. It flips the
 * fragment's agreement checkbox, draws or clears the check mark to match, then resubmits payment
 * for that product. Dismissing the dialog only writes a debug log.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.widget.ServiceAgreementDialog

class ServiceAgreementClickCallback(
    private val fragment: MDSubDialogFragment,
    private val data: ProductListData.ListData
) : ServiceAgreementDialog.ServiceAgreementDialogCallback {
    override fun onClick() {
        // 同意
        fragment.binding.mtsubVipIvVipProtocolAgreement3.isSelected =
            !fragment.binding.mtsubVipIvVipProtocolAgreement3.isSelected
        // Selection state and text stay in step: selected shows the check-mark string, and
        // unselected shows empty text.
        if (fragment.binding.mtsubVipIvVipProtocolAgreement3.isSelected) {
            fragment.binding.mtsubVipIvVipProtocolAgreement3.setText(R.string.mtsub_checkMarkBold)
        } else {
            fragment.binding.mtsubVipIvVipProtocolAgreement3.text = ""
        }
        // Submission runs after the toggle, whichever state the checkbox ended in.
        fragment.onProductPaymentSubmitClick(data)
    }

    override fun onDialogDismiss() {
        SSLog.d("", "")
    }
}
