/*
 * Builds the query for listing entrance banners by category group. Numeric fields from
 * EntranceBannerListByGroupReqData are sent as their toString text. The trace id goes under
 * client_business_trace_id.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.EntranceBannerListByGroupReqData

class GetEntranceBannerListByGroupRequest(private val request: EntranceBannerListByGroupReqData) :
    SubRequest("/v2/entrance/entrance_banner_list_by_group.json") {
    override fun statisticsEvent(): String = "mtsub_get_entrance_banner_list_by_group"

    override fun createFetchRequestParams(): Map<String, String> {
        return HashMap<String, String>(8).apply {
            this["category_group_code"] = request.category_group_code
            this["app_id"] = request.app_id.toString()
            this["client_business_trace_id"] = request.trace_id
            this["material_partition_type"] = request.material_partition_type.toString()
        }
    }

}
