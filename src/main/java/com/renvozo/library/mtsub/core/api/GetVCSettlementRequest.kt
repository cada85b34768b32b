/*
 * Turns a MYPayReqData into the parameters for the virtual currency shopping cart settlement path.
 * Its lists are flattened into strings: product ids become a comma list and product_infos becomes
 * JSON array text.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.MYPayReqData
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * 获取购物车结算数据
 */
class GetVCSettlementRequest(private val myPayReqData: MYPayReqData) :
    SubRequest("/v1/virtual/currency/shopping_cart/settlement.json") {

    override fun statisticsEvent(): String {
        return "mtsub_get_vc_settlement"
    }

    override fun createFetchRequestParams(): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap(4)
        params["app_id"] = myPayReqData.appId.toString()
        // For productIds of ["a","b"] this gives "a,b", and an empty list gives an empty string.
        params["product_ids"] = myPayReqData.productIds.joinToString(",")
        params["biz_client_id"] = myPayReqData.bizClientId

        if (myPayReqData.transferId.isNotEmpty()) {
            params["transfer_id"] = myPayReqData.transferId
        }

        params["settlement_source"] = myPayReqData.settlementSource.toString()

        val jsonarry = JSONArray()
        // Each entry becomes an object with product_id and quantity, added in list order. With no
        // entries the array stays empty.
        if (myPayReqData.product_infos.isNotEmpty()) {
            for (data in myPayReqData.product_infos) {
                val jsonObject = JSONObject()
                jsonObject.put("product_id", data.product_id)
                jsonObject.put("quantity", data.quantity)
                jsonarry.put(jsonObject)
            }
        }

        // The key is sent even when there are no entries, as the text "[]".
        params["product_infos"] = jsonarry.toString()
        params["client_business_trace_id"] = myPayReqData.traceId
        return params
    }
}
