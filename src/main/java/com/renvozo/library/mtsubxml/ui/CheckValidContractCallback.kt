/*
 * Handles the result of a valid-contract query for the presenter. On success the contract data
 * goes to the fragment. On failure the callback either asks the presenter to query again or
 * reports null.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.GetValidContractData
import com.renvozo.library.mtsub.bean.VipInfoByEntranceData
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsubxml.api.OnMTSubRequestResultCallback

/**
 * Whether the user has an active contract; retries while retryCount is above 1
 */
internal class CheckValidContractCallback(
    private val retryCount: Int,
    private val presenter: VipSubDialogPresenter,
    private val appId: Long,
    private val vipInfoData: VipInfoByEntranceData,
) : OnMTSubRequestResultCallback<GetValidContractData> {

    override fun onSubRequestSuccess(request: GetValidContractData) {
        presenter.fragment.onValidContractChanged(request)
    }

    override fun onSubRequestFailed(error: ErrorData) {
        // Each retry passes a count one lower. A callback built with 1 or less does not retry and
        // reports null to the fragment instead.
        if (retryCount > 1) {
            SSLog.d("VipSubDialogPresenter", "checkValidContract==>retry")
            presenter.checkValidContract(appId, vipInfoData, retryCount - 1)
        } else {
            SSLog.d("VipSubDialogPresenter", "checkValidContract,onSubRequestFailed")
            presenter.fragment.onValidContractChanged(null)
        }
    }

}
