/*
 * Queries the virtual account balance path with two values, the app id and the trace id. Both are
 * passed through unchanged, with no check for blank input.
 */
package com.renvozo.library.mtsub.core.api

import java.util.HashMap

class GetVCBalanceRequest(private val appId: String, private val traceId: String) :
    SubRequest("/v1/virtual/account/balance.json") {

    override fun statisticsEvent(): String {
        return "mtsub_get_vc_balance"
    }

    override fun createFetchRequestParams(): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap(2)
        params["app_id"] = appId
        params["client_business_trace_id"] = traceId
        return params
    }
}
