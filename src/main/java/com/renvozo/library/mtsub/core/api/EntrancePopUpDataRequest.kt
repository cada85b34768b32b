/*
 * Fetches pop-up data for one pop_ups_code. It adds platform, business_flag and, when cached, the
 * purchased product ids, all taken from RuntimeInfo.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.core.config.RuntimeInfo
import java.util.HashMap

class EntrancePopUpDataRequest(private val appId: String, private val code: String) :
    SubRequest("/v2/entrance/pop_ups.json") {
    override fun createFetchRequestParams(): Map<String, String> {
        val data = HashMap<String, String>(8)
        data["app_id"] = appId
        // Both flags come from the same RuntimeInfo check: "3" and "1" on the Google channel,
        // otherwise "1" and "0".
        data["platform"] = if (RuntimeInfo.isGoogleSubChannel) "3" else "1"
        data["business_flag"] = if (RuntimeInfo.isGoogleSubChannel) "1" else "0"
        // A local copy is checked for null; if no history list is cached, purchased_product_ids is
        // not sent.
        val skuList = RuntimeInfo.googleHistorySkuList
        if (skuList != null) {
            data["purchased_product_ids"] = skuList
        }
        data["pop_ups_code"] = code
        return data
    }

    override fun statisticsEvent(): String {
        return "mtsub_entrance_popup"
    }
}
