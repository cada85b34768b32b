/*
 * Builds the parameters for the meidou shopping cart settlement path from an MDPayReqData. Unlike
 * GetVCSettlementRequest, it sends no trace id, transfer id, settlement source or product infos.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.MDPayReqData
import java.util.HashMap

/**
 * 获取购物车结算数据
 */
class MDPayBySCartRequest(private val mdPayReqData: MDPayReqData) :
    SubRequest("/v1/meidou/shopping_cart/settlement.json") {

    override fun statisticsEvent(): String {
        return "mtsub_md_pay_by_scart"
    }

    override fun createFetchRequestParams(): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap(4)
        params["app_id"] = mdPayReqData.appId.toString()
        // Product ids are joined with commas, so ["a","b"] becomes "a,b".
        params["product_ids"] = mdPayReqData.productIds.joinToString(",")
        params["biz_client_id"] = mdPayReqData.bizClientId
        return params
    }
}
