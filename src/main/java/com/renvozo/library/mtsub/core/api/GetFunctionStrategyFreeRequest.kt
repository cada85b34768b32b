/*
 * Builds the query for a function's free strategy from constructor values. Each value is sent as
 * given, even when empty, and the platform is chosen from RuntimeInfo.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.core.config.RuntimeInfo

class GetFunctionStrategyFreeRequest(
    private val appId: String,
    private val functionCode: String,
    val count: String,
    private val queryGroup: String,
    private val traceId: String,
    private val customData: String
) : SubRequest("/v2/function/strategy/free.json") {
    override fun statisticsEvent(): String = "mtsub_get_function_strategy_free"

    override fun createFetchRequestParams(): Map<String, String> {
        return HashMap<String, String>(8).apply {
            this["app_id"] = appId
            this["function_code"] = functionCode
            this["platform"] = if (RuntimeInfo.isGoogleSubChannel) "3" else "1"
            this["count"] = count
            this["query_group"] = queryGroup
            // This key is sent in camel case as customData, while every other key here uses snake
            // case.
            this["customData"] = customData
            this["client_business_trace_id"] = traceId
        }
    }

}
