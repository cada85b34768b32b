/*
 * When a payment succeeds, shows the fragment's success dialog for the selected product, passing
 * null if the presenter has no product adapter.
 */
package com.renvozo.library.mtsubxml.ui

internal class FinalPayPaySuccessCallback(
    private val presenter: VipSubDialogPresenter
) : VipSubDialogPresenter.OnVipSubProductPaymentSuccessCallback {

    override fun onShowPaySuccessDialog() {
        presenter.fragment.showPaySuccessDialog(presenter.productAdapter?.getSelectedProduct())
    }

}
