/*
 * Asks the server to check one use of a function for a given count. It sends the function code,
 * count, custom data and trace id, together with a platform value chosen from RuntimeInfo.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.core.config.RuntimeInfo
import java.util.HashMap

/**
 * 功能使用校验
 */
class FunctionUserCheckRequest(
    private val appId: String,
    private val functionCode: String,
    val count: String,
    private val traceId: String,
    private val custom_data: String,
) : SubRequest("/v2/function/user/check.json") {
    override fun statisticsEvent(): String {
        return "mtsub_function_user_check"
    }

    /**
     * All six keys are always put and none is filtered, so each constructor value reaches the map
     * unchanged.
     */
    override fun createFetchRequestParams(): Map<String, String> {
        val data = HashMap<String, String>(8)
        data["app_id"] = appId
        data["function_code"] = functionCode
        // Gives "3" on the Google subscription channel and "1" otherwise.
        data["platform"] = if (RuntimeInfo.isGoogleSubChannel) "3" else "1"
        data["count"] = count
        data["custom_data"] = custom_data
        data["client_business_trace_id"] = traceId
        return data
    }
}
