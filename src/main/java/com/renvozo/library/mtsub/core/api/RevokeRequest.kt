/*
 * Puts a single Google order id into the revoke endpoint's parameters, under the camel-case key
 * orderId.
 */
package com.renvozo.library.mtsub.core.api

class RevokeRequest(private val orderId: String) :
    SubRequest("/v2/sub/google/revoke.json") {
    override fun statisticsEvent(): String = "mtsub_google_revoke"

    override fun createFetchRequestParams(): Map<String, String> {
        val params = HashMap<String, String>(2)
        params["orderId"] = orderId
        return params
    }
}
