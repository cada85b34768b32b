/*
 * Builds the rights-info query for one commodity. The account comes from the request data or, when
 * that is blank, from EnvUtils.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.RightsInfoReqData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.utils.EnvUtils

class RightsInfoRequest(private val request: RightsInfoReqData) :
    SubRequest("/v2/user/rights_info.json") {
    override fun statisticsEvent(): String = "mtsub_get_rights_info"

    override fun createFetchRequestParams(): Map<String, String> {
        val params = HashMap<String, String>()
        params["app_id"] = request.app_id
        // A blank account_id falls back to EnvUtils.getAccountId(), while account_type always
        // comes from EnvUtils.
        if (request.account_id.isBlank()) {
            params["account_id"] = EnvUtils.getAccountId()
        } else {
            params["account_id"] = request.account_id
        }
        params["account_type"] = EnvUtils.getAccountType()
        params["commodity_id"] = request.commodity_id
        // The platform is read from the global RuntimeInfo flag, not from a passed channel: the
        // Google subscription channel sends 3, and anything else sends 1.
        params["platform"] = if (RuntimeInfo.isGoogleSubChannel) "3" else "1"
        return params
    }
}
