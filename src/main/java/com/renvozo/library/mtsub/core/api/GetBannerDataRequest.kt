/*
 * Builds the query for the banner-by-business-code endpoint: SubRequest gets the relative path,
 * and the override copies the two fields from GetBannerDataReqData into the parameter map.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.GetBannerDataReqData

class GetBannerDataRequest(private val request: GetBannerDataReqData) :
    SubRequest("/v2/entrance/banner_by_biz_code.json") {
    override fun statisticsEvent(): String = "mtsub_banner_by_biz_code"

    override fun createFetchRequestParams(): Map<String, String> {
        return HashMap<String, String>(4).apply {
            this["entrance_biz_code"] = request.entrance_biz_code
            this["material_partition_type"] = request.material_partition_type
        }
    }

}
