/*
 * Builds the query parameters for the entrance-based VIP info endpoint and names its statistics
 * event, while the SubRequest base class receives the endpoint path. A blank account id in the
 * request data falls back to EnvUtils. Account type always comes from EnvUtils.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.VipInfoByEntranceReqData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.utils.EnvUtils

import java.util.HashMap

internal class VipInfoByEntranceRequest(
    private val request: VipInfoByEntranceReqData
) : SubRequest(
    "/v2/user/info_by_entrance.json"
) {

    override fun createFetchRequestParams(): Map<String, String> {
        val map = HashMap<String, String>()
        map["app_id"] = request.app_id
        if (request.account_id.isBlank()) {
            map["account_id"] = EnvUtils.getAccountId()
        } else {
            map["account_id"] = request.account_id
        }
        map["account_type"] = EnvUtils.getAccountType()
        map["client_business_trace_id"] = request.trace_id
        // Platform is "3" when RuntimeInfo.isGoogleSubChannel is true and "1" otherwise, so that
        // flag must be set before this map is built.
        map["platform"] = if (RuntimeInfo.isGoogleSubChannel) "3" else "1"
        map["entrance_biz_code"] = request.entrance_biz_code
        return map
    }

    override fun statisticsEvent(): String {
        return "mtsub_get_vip_info_by_entrance"
    }

}
