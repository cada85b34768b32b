/*
 * Builds the parameters for the get-valid-contract path from a GetValidContractReqData and
 * EnvUtils. The account type is always read from EnvUtils. The account id is read from EnvUtils
 * too, but only when the request's own account id is blank.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.GetValidContractReqData
import com.renvozo.library.mtsub.core.utils.EnvUtils
import java.util.HashMap

class GetValidContractRequest(private val request: GetValidContractReqData) :
    SubRequest("/v2/contract/sub/get_valid_contract.json") {

    override fun createFetchRequestParams(): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap(8)
        params["app_id"] = request.app_id.toString()

        if (request.account_id.isBlank()) {
            params["account_id"] = EnvUtils.getAccountId()
        } else {
            params["account_id"] = request.account_id
        }

        params["account_type"] = EnvUtils.getAccountType()
        // Any platform other than 1 is sent as "3".
        params["platform"] = if (request.platform == 1) "1" else "3"
        return params
    }

    override fun statisticsEvent(): String {
        return "mtsub_get_valid_contract"
    }
}
