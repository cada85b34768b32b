/*
 * Builds the paged rights list query. It combines the required app, platform and account fields
 * with optional filters, and each filter is sent only when it holds a real value.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.bean.RightsListReqData
import com.renvozo.library.mtsub.core.utils.EnvUtils

class RightsListRequest(
    private val request: RightsListReqData,
    private val platform: MTSubAppOptions.Channel
) : SubRequest("/v2/user/rights_list.json") {
    override fun statisticsEvent(): String = "mtsub_rights_list"

    override fun createFetchRequestParams(): Map<String, String> {
        val params = HashMap<String, String>(16)
        params["app_id"] = "${request.app_id}"
        // Channel.DEFAULT sends 1, and any other channel sends 3.
        params["platform"] =
            if (platform == MTSubAppOptions.Channel.DEFAULT) "1"
            else "3"
        // A blank account id falls back to EnvUtils, and account_type always comes from EnvUtils.
        if (request.account_id.isBlank()) {
            params["account_id"] = EnvUtils.getAccountId()
        } else {
            params["account_id"] = request.account_id
        }
        params["account_type"] = EnvUtils.getAccountType()
        // For type, page and count, -1 means unset and the key is omitted.
        if (request.type != -1) {
            params["type"] = "${request.type}"
        }
        // An empty merchant or category is omitted. For example, page 2 with count -1 sends page=2
        // and no count key.
        if (request.merchant.isNotEmpty()) {
            params["merchant"] = "${request.merchant}"
        }
        if (request.category.isNotEmpty()) {
            params["category"] = "${request.category}"
        }
        if (request.page != -1) {
            params["page"] = "${request.page}"
        }
        if (request.count != -1) {
            params["count"] = "${request.count}"
        }
        return params
    }
}
