/*
 * Builds the query parameters for the VIP trade history endpoint from app id, supplier id and uid,
 * each converted with toString, and names its statistics event.
 */
package com.renvozo.library.mtsub.core.api

import android.text.TextUtils

import com.renvozo.library.mtsub.bean.VipTradeHistoryReqData

import java.util.HashMap

internal class VipTradeHistoryRequest(
    private val request: VipTradeHistoryReqData
) : SubRequest(
    "/vip/trade/history"
) {

    override fun createFetchRequestParams(): Map<String, String> {
        val map = HashMap<String, String>(8)
        map["app_id"] = request.app_id.toString()
        map["supplier_id"] = request.supplier_id.toString()
        map["uid"] = request.uid.toString()
        // TextUtils.isEmpty is true for both null and "", so in either case the cursor key is left
        // out entirely.
        if (!TextUtils.isEmpty(request.cursor)) {
            map["cursor"] = request.cursor
        }
        return map
    }

    override fun statisticsEvent(): String {
        return "mtsub_get_buy_vip_history"
    }

}
