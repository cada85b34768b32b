/*
 * Sends the renew-level request for a Google order. App id, order id, product id and trace id are
 * copied from RenewLevelReqData with no filtering.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.RenewLevelReqData

class RenewLevelRequest(private val request: RenewLevelReqData) :
    SubRequest("/v2/sub/google/renew/level.json") {
    override fun statisticsEvent(): String = "mtsub_google_renew_level"

    override fun createFetchRequestParams(): Map<String, String> {
        val params = HashMap<String, String>()
        params["app_id"] = request.app_id
        // The key keeps the capital I, google_order_Id, exactly as written.
        params["google_order_Id"] = request.google_order_Id
        params["product_id"] = request.product_id
        params["client_business_trace_id"] = request.trace_id
        return params
    }
}
