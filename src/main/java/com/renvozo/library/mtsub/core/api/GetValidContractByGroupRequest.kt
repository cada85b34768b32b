/*
 * Builds the parameters for the valid-contract-by-group path. It mixes fields of
 * GetValidContractByGroupReqData with account values from EnvUtils. The account type always comes
 * from EnvUtils, while the account id does only when the request leaves it blank.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.GetValidContractByGroupReqData
import com.renvozo.library.mtsub.core.utils.EnvUtils
import java.util.HashMap

class GetValidContractByGroupRequest(private val request: GetValidContractByGroupReqData) :
    SubRequest("/v2/contract/sub/valid_contract_by_group.json") {

    override fun createFetchRequestParams(): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap(8)
        params["app_id"] = request.app_id.toString()
        params["account_type"] = EnvUtils.getAccountType()

        // A blank account_id, including one made only of spaces, falls back to
        // EnvUtils.getAccountId().
        if (request.account_id.isBlank()) {
            params["account_id"] = EnvUtils.getAccountId()
        } else {
            params["account_id"] = request.account_id
        }

        params["vip_group"] = request.vip_group
        params["client_business_trace_id"] = request.trace_id

        if (request.google_id.isNotEmpty()) {
            params["google_id"] = request.google_id
        }

        // Only a platform of 1 is sent as "1"; every other value, 0 included, becomes "3".
        params["platform"] = if (request.platform == 1) "1" else "3"
        return params
    }

    override fun statisticsEvent(): String {
        return "mtsub_get_valid_contract_by_group"
    }
}
