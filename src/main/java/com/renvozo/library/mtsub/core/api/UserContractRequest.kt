/*
 * Builds the user contract query. The account comes from the request or from EnvUtils, the
 * platform is reduced to two codes, and google_id is added only when present.
 */
package com.renvozo.library.mtsub.core.api

import android.text.TextUtils
import com.renvozo.library.mtsub.bean.UserContractReqData
import com.renvozo.library.mtsub.core.utils.EnvUtils

class UserContractRequest(
    private val request: UserContractReqData
) : SubRequest("/v2/sub/user/contract.json") {
    override fun statisticsEvent(): String = "mtsub_user_contract"

    override fun createFetchRequestParams(): Map<String, String> {
        val params = HashMap<String, String>(8)
        params["app_id"] = "${request.app_id}"
        // A blank account_id falls back to EnvUtils.getAccountId(), and account_type always comes
        // from EnvUtils.
        if (request.account_id.isBlank()) {
            params["account_id"] = EnvUtils.getAccountId()
        } else {
            params["account_id"] = request.account_id
        }
        params["account_type"] = EnvUtils.getAccountType()
        // Only platform 1 is sent as 1; any other value, such as 0 or 2, becomes 3.
        params["platform"] = if (request.platform == 1) "1" else "3"
        // A null or empty google_id is left out, following TextUtils.isEmpty.
        if (!TextUtils.isEmpty(request.google_id)) {
            params["google_id"] = request.google_id
        }
        return params
    }
}
