/*
 * Reacts to a click in the service agreement dialog. Each callback flips the protocol check mark
 * on its fragment, then asks the fragment to check the purchase. Once a non-empty bind id comes
 * back, it reloads user info and starts payment. The first class serves VipSubDialogFragment and
 * also sends statistics events. The second serves VipSubMDDialogFragment through its view binding
 * and sends none.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.account.AccountsBaseUtil
import com.renvozo.library.mtsubxml.widget.ServiceAgreementDialog

class ProductPaymentAgreementCallback : ServiceAgreementDialog.ServiceAgreementDialogCallback {
    private val fragment: VipSubDialogFragment
    private val product: ProductListData.ListData?
    private val isSwitch: Boolean

    internal constructor(
        fragment: VipSubDialogFragment,
        product: ProductListData.ListData?,
        isSwitch: Boolean
    ) {
        this.fragment = fragment
        this.product = product
        this.isSwitch = isSwitch
    }

    override fun onClick() {
        // Toggle the protocol agreement check mark
        val view = fragment.mtsub_vip__iv_vip_protocol_agreement
        // When the view is absent the toggle is skipped, but the purchase check below still runs.
        if (view != null) {
            view.isSelected = !view.isSelected
            // Selected shows the bold check mark string and unselected clears the text, so the
            // glyph matches the selection state.
            if (view.isSelected) {
                view.setText(R.string.mtsub_checkMarkBold)
            } else {
                view.text = ""
            }
        }
        fragment.checkProductPaymentSubmit(
            product,
            fragment.fragmentActivity,
            isSwitch,
            { bindId ->
                SSLog.d(
                    "VipSubDialogFragment",
                    "onProductPaymentSubmitClick,bindId($bindId)"
                )
                // One map carrying the uid and login state as strings feeds both statistics events
                // below.
                val params = HashMap<String, String>()
                params["uid"] = AccountsBaseUtil.uid
                params["is_login"] = AccountsBaseUtil.isUserLogin().toString()
                // Event "6" with extra "0" is sent on every result, before the bind id is checked.
                StatisticsUtils.mtsubExceptionEvent(
                    params,
                    "6",
                    "0"
                )
                // A null or empty bind id starts no payment and sends event "6" again without the
                // extra argument. Otherwise user info is reloaded before toPay runs.
                if (!bindId.isNullOrEmpty()) {
                    fragment.loadUserInfo()
                    fragment.toPay(product, fragment.ownPayPlatform, bindId, isSwitch)
                } else {
                    StatisticsUtils.mtsubExceptionEvent(
                        params,
                        "6"
                    )
                }
            })
    }

    /**
     * Dismissal only writes an empty debug log line.
     */
    override fun onDialogDismiss() {
        SSLog.d("", "")
    }
}

/**
 * The same agreement callback for the meidou half window (VipSubMDDialogFragment).
 */
internal class MDProductPaymentAgreementCallback(
    private val fragment: VipSubMDDialogFragment,
    private val product: ProductListData.ListData,
    private val isSwitch: Boolean
) : ServiceAgreementDialog.ServiceAgreementDialogCallback {
    override fun onClick() {
        // The binding view is used without a null check, unlike the nullable view in the class
        // above.
        fragment.binding.mtsubVipIvVipProtocolAgreement.isSelected =
            !fragment.binding.mtsubVipIvVipProtocolAgreement.isSelected
        if (fragment.binding.mtsubVipIvVipProtocolAgreement.isSelected) {
            fragment.binding.mtsubVipIvVipProtocolAgreement.setText(R.string.mtsub_checkMarkBold)
        } else {
            fragment.binding.mtsubVipIvVipProtocolAgreement.text = ""
        }
        val fragmentActivity = fragment.fragmentActivity
        // This call passes no switch flag, though isSwitch still reaches toPay.
        fragment.checkProductPaymentSubmit(
            product,
            fragmentActivity
        ) { s: String? ->
            SSLog.d(
                "VipSubDialogFragment",
                "onProductPaymentSubmitClick,bindId($s)"
            )
            // Same test as isNullOrEmpty; an empty or null bind id ends the flow with no event.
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
