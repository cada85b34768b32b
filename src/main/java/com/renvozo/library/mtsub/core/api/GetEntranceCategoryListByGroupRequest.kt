/*
 * Builds the query for listing entrance categories by group. The platform and business flags are
 * read from RuntimeInfo's Google subscription channel setting each time the map is built.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.EntranceCategoryListByGroupReqData
import com.renvozo.library.mtsub.core.config.RuntimeInfo

class GetEntranceCategoryListByGroupRequest(private val request: EntranceCategoryListByGroupReqData) :
    SubRequest("/v2/entrance/entrance_category_list_by_group.json") {
    override fun statisticsEvent(): String = "mtsub_get_entrance_category_list_by_group"

    override fun createFetchRequestParams(): Map<String, String> {
        return HashMap<String, String>(8).apply {
            this["category_group_code"] = request.category_group_code
            this["app_id"] = request.app_id.toString()
            this["client_business_trace_id"] = request.trace_id
            // The Google channel sends platform "3" and business_flag "1"; any other channel sends
            // "1" and "0".
            this["platform"] = if (RuntimeInfo.isGoogleSubChannel) "3" else "1"
            this["business_flag"] = if (RuntimeInfo.isGoogleSubChannel) "1" else "0"
            // When no purchase history list is present, purchased_product_ids is left out
            // entirely.
            RuntimeInfo.googleHistorySkuList?.let {
                this["purchased_product_ids"] = it
            }
        }
    }

}
