/*
 * Sends the app id, the purchase tokens as given and the trace id under client_business_trace_id
 * to the Google transaction id path. No key is optional, so all three are present even when a
 * value is empty.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.GetTransactionIdReqData
import java.util.HashMap

class GetTranIdRequest(private val request: GetTransactionIdReqData) :
    SubRequest("/v2/sub/google/get_transaction_id.json") {

    override fun createFetchRequestParams(): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap(4)
        params["app_id"] = request.app_id.toString()
        params["purchase_tokens"] = request.purchase_tokens
        params["client_business_trace_id"] = request.trace_id
        return params
    }

    override fun statisticsEvent(): String {
        return "mtsub_get_transaction_id"
    }
}
