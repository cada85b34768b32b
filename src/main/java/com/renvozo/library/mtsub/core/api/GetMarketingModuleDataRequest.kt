/*
 * Maps a GetMarketingModuleReqData onto the parameters for the marketing module path.
 * entrance_biz_code, app_id, vip_group and the trace id under client_business_trace_id are sent
 * every time.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.GetMarketingModuleReqData
import java.util.HashMap

class GetMarketingModuleDataRequest(
    private val request: GetMarketingModuleReqData
) : SubRequest("/v2/entrance/marketing/get_marketing_module.json") {

    override fun createFetchRequestParams(): MutableMap<String, String> {
        val params = HashMap<String, String>(4)

        params["entrance_biz_code"] = request.entrance_biz_code
        params["app_id"] = request.app_id
        params["vip_group"] = request.vip_group
        // A value of -1 marks appoint_vip_type as unset, so the key is left out; any other value,
        // 0 included, is sent.
        if (request.appoint_vip_type != -1) {
            params["appoint_vip_type"] = request.appoint_vip_type.toString()
        }
        params["client_business_trace_id"] = request.trace_id
        return params
    }

    override fun statisticsEvent(): String {
        return "mtsub_get_marketing_module"
    }
}
