/*
 * Maps a ProgressCheckReqData onto the transaction progress-check endpoint, always sending the
 * transaction type, the id and the trace id.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.ProgressCheckReqData

class ProgressCheckRequest(
    private val request: ProgressCheckReqData
) : SubRequest("/v2/transaction/progress_check.json") {
    override fun statisticsEvent(): String = "mtsub_check_status"

    override fun createFetchRequestParams(): Map<String, String> {
        val params = HashMap<String, String>(4)
        params["transaction_type"] = "${request.transaction_type}"
        params["transaction_id"] = request.transaction_id
        // The data's trace_id field is sent under the key client_business_trace_id.
        params["client_business_trace_id"] = request.trace_id
        return params
    }
}
