/*
 * Checks a product against an account through the permission check path. The product id comes from
 * the request and the account type comes from EnvUtils. The account id comes from buyer_id, or
 * from EnvUtils when buyer_id is blank.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.PermissionCheckReqData
import com.renvozo.library.mtsub.core.utils.EnvUtils
import java.util.HashMap

class PermissionCheckRequest(private val request: PermissionCheckReqData) :
    SubRequest("/v2/transaction/permission_check.json") {

    override fun createFetchRequestParams(): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap(4)
        params["product_id"] = request.product_id

        // buyer_id is sent under the key account_id, not under its own name.
        if (request.buyer_id.isBlank()) {
            params["account_id"] = EnvUtils.getAccountId()
        } else {
            params["account_id"] = request.buyer_id
        }

        params["account_type"] = EnvUtils.getAccountType()
        return params
    }

    override fun statisticsEvent(): String {
        return "mtsub_check_product"
    }
}
