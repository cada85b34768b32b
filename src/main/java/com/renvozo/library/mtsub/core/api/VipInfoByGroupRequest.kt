/*
 * Builds the query parameters for the VIP-info-by-group endpoint, keyed by app id and vip group,
 * and names its statistics event. As in the entrance request, a blank account id falls back to
 * EnvUtils, and platform follows RuntimeInfo.isGoogleSubChannel.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.VipInfoByGroupReqData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.utils.EnvUtils

import java.util.HashMap

internal class VipInfoByGroupRequest(
    private val request: VipInfoByGroupReqData
) : SubRequest(
    "/v2/user/vip_info_by_group.json"
) {

    override fun createFetchRequestParams(): Map<String, String> {
        val map = HashMap<String, String>(8)
        map["app_id"] = request.app_id.toString()
        map["vip_group"] = request.vip_group
        if (request.account_id.isBlank()) {
            map["account_id"] = EnvUtils.getAccountId()
        } else {
            map["account_id"] = request.account_id
        }
        // pix_uid is added only when it is not blank, so the server receives no key rather than an
        // empty value.
        if (!request.pix_uid.isBlank()) {
            map["pix_uid"] = request.pix_uid
        }
        map["account_type"] = EnvUtils.getAccountType()
        map["platform"] = if (RuntimeInfo.isGoogleSubChannel) "3" else "1"
        // The request's bizCode goes under the same entrance_biz_code key that the entrance
        // request uses.
        map["entrance_biz_code"] = request.bizCode
        return map
    }

    override fun statisticsEvent(): String {
        return "mtsub_get_vip_info_by_group"
    }

}
