/*
 * Saves the buyer's first valid contract, then relays the response or error to the wrapped
 * callback. Each relay goes through VipSubApiHelper.postRunnable, with its own on-UI flag read
 * from the callback. On both paths, complete is handed to postRunnable before success or failure.
 */
package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.GetValidContractData
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsubxml.config.BuyerParams
import com.renvozo.library.mtsubxml.config.VipSubDataStore

internal class GetUserContractCallback(
    private val buyer: BuyerParams,
    private val callback: OnMTSubRequestResultCallback<GetValidContractData>,
) : MTSub.RequestCallback<GetValidContractData> {

    override fun onCallback(requestBody: GetValidContractData) {
        // firstOrNull passes null when the data list is null or empty. The store happens before
        // anything is posted, so the posted callbacks run after the store.
        VipSubDataStore.storeContract(buyer, requestBody.data?.firstOrNull())
        VipSubApiHelper.postRunnable(callback.isPostCompleteOnUI()) {
            SSLog.d("VipSubApiHelper", "getUserContract->onSubRequestComplete")
            callback.onSubRequestComplete()
        }
        VipSubApiHelper.postRunnable(callback.isPostSuccessOnUI()) {
            SSLog.d("VipSubApiHelper", "getUserContract->onSubRequestSuccess")
            callback.onSubRequestSuccess(requestBody)
        }
    }

    override fun onFailure(error: ErrorData) {
        VipSubApiHelper.postRunnable(callback.isPostCompleteOnUI()) {
            SSLog.d("VipSubApiHelper", "getUserContract->onSubRequestComplete")
            callback.onSubRequestComplete()
        }
        VipSubApiHelper.postRunnable(callback.isPostFailureOnUI()) {
            SSLog.d("VipSubApiHelper", "getUserContract->onSubRequestFailed:$error")
            callback.onSubRequestFailed(error)
        }
    }

}
