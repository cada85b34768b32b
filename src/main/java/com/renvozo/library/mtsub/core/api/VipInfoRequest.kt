/*
 * Builds the parameters for the plain VIP info endpoint from app id and commodity id, both turned
 * into strings, plus account type from EnvUtils. Unlike the entrance and group requests, it sends
 * no platform value.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.VipInfoReqData
import com.renvozo.library.mtsub.core.utils.EnvUtils

import java.util.HashMap

internal class VipInfoRequest(
    private val request: VipInfoReqData
) : SubRequest(
    "/v2/user/vip_info.json"
) {

    override fun createFetchRequestParams(): Map<String, String> {
        val map = HashMap<String, String>(8)
        map["app_id"] = request.app_id.toString()
        map["commodity_id"] = request.commodity_id.toString()
        map["account_type"] = EnvUtils.getAccountType()
        // A blank account id is replaced by EnvUtils.getAccountId(), so the key is always present.
        if (request.account_id.isBlank()) {
            map["account_id"] = EnvUtils.getAccountId()
        } else {
            map["account_id"] = request.account_id
        }
        return map
    }

    override fun statisticsEvent(): String {
        return "mtsub_get_vip_info"
    }

}
