/*
 * Adapts an MTSub.RequestCallback for a product list to an
 * OnMTSubRequestResultCallback<ProductListsData>. On either outcome it posts onSubRequestComplete
 * first and then onSubRequestSuccess or onSubRequestFailed. Each post goes through
 * VipSubApiHelper.postRunnable with the flag that the wrapped callback returns for that step, and
 * each step is logged under the VipSubApiHelper tag.
 */
package com.renvozo.library.mtsubxml.api

import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.ProductListsData
import com.renvozo.library.mtsub.core.log.SSLog

/**
 * 获取订阅商品信息列表(配合RequestCallback使用)
 */
class GetEntranceProductsGroupCallback(private val callback: OnMTSubRequestResultCallback<ProductListsData>) :
    MTSub.RequestCallback<ProductListsData> {
    /**
     * The ProductListsData is handed on as received; nothing here filters or changes it.
     */
    override fun onCallback(requestBody: ProductListsData) {
        VipSubApiHelper.postRunnable(callback.isPostCompleteOnUI()) {
            SSLog.d("VipSubApiHelper", "getEntranceProductsGroup->onSubRequestComplete")
            callback.onSubRequestComplete()
        }
        VipSubApiHelper.postRunnable(callback.isPostSuccessOnUI()) {
            SSLog.d("VipSubApiHelper", "getEntranceProductsGroup->onSubRequestSuccess")
            callback.onSubRequestSuccess(requestBody)
        }
    }

    override fun onFailure(error: ErrorData) {
        VipSubApiHelper.postRunnable(callback.isPostCompleteOnUI()) {
            SSLog.d("VipSubApiHelper", "getEntranceProductsGroup->onSubRequestComplete")
            callback.onSubRequestComplete()
        }

        // The failure log line embeds the ErrorData through its string template, so its text is
        // part of the log.
        VipSubApiHelper.postRunnable(callback.isPostFailureOnUI()) {
            SSLog.d("VipSubApiHelper", "getEntranceProductsGroup->onSubRequestFailed:$error")
            callback.onSubRequestFailed(error)
        }
    }
}
