/*
 * Forwards a TransferData to the transfer-data endpoint. The base, business and big data strings
 * and the trace id are copied as they are.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.TransferData

class TransferDataRequest(private val request: TransferData) :
    SubRequest("/v2/transaction/transfer_data.json") {
    override fun statisticsEvent(): String = "mtsub_transaction_transfer_data"

    override fun createFetchRequestParams(): Map<String, String> {
        val params = HashMap<String, String>(8)
        params["base_data"] = request.base_data
        params["business_data"] = request.business_data
        params["big_data"] = request.big_data
        // The trace_id field is sent under the key client_business_trace_id.
        params["client_business_trace_id"] = request.trace_id
        return params
    }
}
