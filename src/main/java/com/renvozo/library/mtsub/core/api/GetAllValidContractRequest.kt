/*
 * Queries every valid contract of a vip group for one account. The account type always comes from
 * EnvUtils, and the account id comes from the request or, if that is blank, from EnvUtils.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.GetValidContractByGroupReqData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.utils.EnvUtils
import java.util.HashMap

class GetAllValidContractRequest(private val request: GetValidContractByGroupReqData) :
    SubRequest("/v2/contract/sub/get_all_valid_contract.json") {
    override fun createFetchRequestParams(): Map<String, String> {
        val data = HashMap<String, String>(8)
        data["app_id"] = request.app_id.toString()
        data["account_type"] = EnvUtils.getAccountType()
        // isBlank treats a whitespace-only id as missing. For example, " " falls back to
        // EnvUtils.getAccountId(), while "123" is sent as it is.
        if (request.account_id.isBlank()) {
            data["account_id"] = EnvUtils.getAccountId()
        } else {
            data["account_id"] = request.account_id
        }
        data["vip_group"] = request.vip_group
        data["client_business_trace_id"] = request.trace_id
        // google_id is sent only when its length is non-zero. Because this uses a length check
        // rather than isBlank, a whitespace-only google_id is still sent, unlike account_id.
        if (request.google_id.length > 0) {
            data["google_id"] = request.google_id
        }
        // platform is "3" on the Google subscription channel and "1" otherwise, regardless of the
        // request data.
        data["platform"] = if (RuntimeInfo.isGoogleSubChannel) "3" else "1"
        return data
    }

    override fun statisticsEvent(): String {
        return "mtsub_get_all_valid_contract"
    }
}
