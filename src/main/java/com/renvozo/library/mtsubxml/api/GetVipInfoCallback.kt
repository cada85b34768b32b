/*
 * Saves the buyer's vip info from an entrance response, then relays the response or error to the
 * wrapped callback. Each call is posted through VipSubApiHelper.postRunnable, using the callback's
 * own flag for whether it runs on the UI thread. On both paths, complete is posted before the
 * result or error.
 */
package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.VipInfoByEntranceData
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsubxml.api.ext.isVip
import com.renvozo.library.mtsubxml.config.BuyerParams
import com.renvozo.library.mtsubxml.config.VipSubDataStore

internal class GetVipInfoCallback(
    private val buyerParams: BuyerParams,
    private val callback: OnMTSubRequestResultCallback<VipInfoByEntranceData>
) : MTSub.RequestCallback<VipInfoByEntranceData> {

    override fun onCallback(requestBody: VipInfoByEntranceData) {
        // The whole response is stored before anything is posted, so the success callback runs
        // after the store is updated.
        VipSubDataStore.storeVipInfo(buyerParams, requestBody)
        VipSubApiHelper.postRunnable(callback.isPostCompleteOnUI()) {
            SSLog.d("VipSubApiHelper", "getVipInfo->onSubRequestComplete")
            callback.onSubRequestComplete()
        }
        VipSubApiHelper.postRunnable(callback.isPostSuccessOnUI()) {
            // isVip is worked out only when this runnable runs, to build the log text.
            SSLog.d("VipSubApiHelper", "getVipInfo->onSubRequestSuccess(isVip:${requestBody.vip_info.isVip()})")
            callback.onSubRequestSuccess(requestBody)
        }
    }

    override fun onFailure(error: ErrorData) {
        VipSubApiHelper.postRunnable(callback.isPostCompleteOnUI()) {
            SSLog.d("VipSubApiHelper", "getVipInfo->onSubRequestComplete")
            callback.onSubRequestComplete()
        }
        VipSubApiHelper.postRunnable(callback.isPostFailureOnUI()) {
            SSLog.d("VipSubApiHelper", "getVipInfo->onSubRequestFailed:$error")
            callback.onSubRequestFailed(error)
        }
    }

}
