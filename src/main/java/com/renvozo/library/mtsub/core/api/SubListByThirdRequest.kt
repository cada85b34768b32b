/*
 * Looks up products by a list of third-party product ids. The ids and the trace id are always
 * sent, and app, platform and country filters are added only when set.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.ListByThirdIdsReqData

class SubListByThirdRequest(
    private val request: ListByThirdIdsReqData
) : SubRequest("/v2/product/list_by_third_ids.json") {
    override fun statisticsEvent(): String = "mtsub_list_by_third_ids"

    override fun createFetchRequestParams(): Map<String, String> {
        val params = HashMap<String, String>(8)
        params["third_product_ids"] = request.third_product_ids
        params["client_business_trace_id"] = request.trace_id
        // app_id is compared with the Long -1L and platform with the Int -1. Either sentinel
        // leaves its key out, and an empty country code is dropped too.
        if (request.app_id != -1L) {
            params["app_id"] = "${request.app_id}"
        }
        if (request.platform != -1) {
            params["platform"] = "${request.platform}"
        }
        if (request.country_code.isNotEmpty()) {
            params["country_code"] = request.country_code
        }
        return params
    }
}
