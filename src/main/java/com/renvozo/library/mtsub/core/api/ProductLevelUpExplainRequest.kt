/*
 * Sends a product id and a trace id to the level-up explain path.
 */
package com.renvozo.library.mtsub.core.api

import java.util.HashMap

class ProductLevelUpExplainRequest(private val productId: String, private val traceId: String) :
    SubRequest("/v2/product/level/up/explain.json") {

    override fun createFetchRequestParams(): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap()
        // The key here is camel-case productId, unlike the product_id keys used in the other
        // requests.
        params["productId"] = productId
        params["client_business_trace_id"] = traceId
        return params
    }

    override fun statisticsEvent(): String {
        return "mtsub_get_product_level_up_explain"
    }
}
