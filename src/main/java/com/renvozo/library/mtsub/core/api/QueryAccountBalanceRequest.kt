/*
 * Builds the account balance detail query. The caller supplies only the trace id, and app_id
 * always comes from RuntimeInfo.defaultAppId.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.core.config.RuntimeInfo

class QueryAccountBalanceRequest(val traceId: String) :
    SubRequest("/v1/virtual/account/balance/query_detail.json") {
    override fun statisticsEvent(): String = "mtsub_query_account_balance"

    override fun createFetchRequestParams(): Map<String, String> {
        val params = HashMap<String, String>(4)
        params["app_id"] = RuntimeInfo.defaultAppId
        params["client_business_trace_id"] = traceId
        return params
    }
}
