/*
 * On a VIP info result, refreshes the fragment's user and submit UI, then starts a valid-contract
 * check for the same data.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsub.bean.VipInfoByEntranceData
import com.renvozo.library.mtsubxml.api.OnMTSubRequestResultCallback

internal class VipInfoCallback(
    private val loginType: Boolean,
    private val presenter: VipSubDialogPresenter
) : OnMTSubRequestResultCallback<VipInfoByEntranceData> {

    override fun onSubRequestSuccess(request: VipInfoByEntranceData) {
        // When loginType is true, the user-exception dialog is shown with 100L before the UI
        // updates.
        if (loginType) {
            presenter.fragment.showUserExceptionDialog(100L)
        }
        presenter.fragment.onlyUpdateUserInfoUI(request)

        presenter.productAdapter?.getSelectedProduct()?.let {
            presenter.fragment.onlyUpdateSubmitUI(it)
        }

        presenter.checkValidContract(presenter.appId, request)
    }

}
