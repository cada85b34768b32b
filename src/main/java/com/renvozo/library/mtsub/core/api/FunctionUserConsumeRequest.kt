/*
 * Reports consumption of a function. It sends the same fields as FunctionUserCheckRequest plus a
 * message_id.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.core.config.RuntimeInfo
import java.util.HashMap

/**
 * 功能消费
 */
class FunctionUserConsumeRequest(
    private val appId: String,
    private val functionCode: String,
    val count: String,
    private val messageId: String,
    private val traceId: String,
    private val customData: String,
) : SubRequest("/v2/function/user/consume.json") {
    override fun statisticsEvent(): String {
        return "mtsub_function_user_consume"
    }

    /**
     * All seven keys are always put with their constructor values unchanged; no entry is skipped.
     */
    override fun createFetchRequestParams(): Map<String, String> {
        val data = HashMap<String, String>(8)
        data["app_id"] = appId
        data["function_code"] = functionCode
        data["platform"] = if (RuntimeInfo.isGoogleSubChannel) "3" else "1"
        data["count"] = count
        // message_id is the only key this request adds over the check request.
        data["message_id"] = messageId
        data["custom_data"] = customData
        data["client_business_trace_id"] = traceId
        return data
    }
}
