/*
 * Applies a fetched currency balance to the fragment. It stores the meidou and meiye balances and
 * shows total_amount in the count view. Failures leave the previous values unchanged.
 */
package com.renvozo.library.mtsubxml.ui

import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.VirtualCurrencyBalanceData

class RechargeOkCallback(private val fragment: MDSubDialogFragment) : MTSub.RequestCallback<VirtualCurrencyBalanceData>{
    override fun onCallback(requestBody: VirtualCurrencyBalanceData) {
        fragment.meidouCount = requestBody.meidouBalance
        fragment.meiyeCount = requestBody.meiyeBalance
        // The label shows total_amount, not either of the two stored balances.
        fragment.binding.mtsubVipIvVipSubMeidouCount.text = "${requestBody.total_amount}"
    }

    override fun onFailure(error: ErrorData) {
    }

}
