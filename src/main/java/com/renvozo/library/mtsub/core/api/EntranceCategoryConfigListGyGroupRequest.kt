/*
 * Sends category_group_code, app_id and the trace id to the category-config-by-group endpoint.
 * Unlike the product requests, it adds no platform or Google purchase fields.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.EntranceCategoryConfigListByGroupReqData
import java.util.HashMap

class EntranceCategoryConfigListGyGroupRequest(private val request: EntranceCategoryConfigListByGroupReqData) :
    SubRequest("/v2/entrance/entrance_category_config_list_by_group.json") {
    override fun createFetchRequestParams(): Map<String, String> {
        val data = HashMap<String, String>(8)
        data["category_group_code"] = request.category_group_code
        // app_id is stored as given, with no toString conversion, unlike most sibling requests.
        data["app_id"] = request.app_id
        data["client_business_trace_id"] = request.trace_id
        return data
    }

    override fun statisticsEvent(): String {
        return "mtsub_entrance_category_config_list_by_group"
    }
}
