/*
 * Sends only the app id, as the decimal string of the Long, to the redeem prefix path.
 */
package com.renvozo.library.mtsub.core.api

import java.util.HashMap

class GetRedeemPrefixRequest(private val appid: Long) : SubRequest("/v2/promote/get_redeem_prefix.json") {
    override fun createFetchRequestParams(): MutableMap<String, String> {
        val map = HashMap<String, String>(2)
        map["app_id"] = appid.toString()
        return map
    }

    override fun statisticsEvent(): String {
        return "mtsub_get_redeem_prefix"
    }
}
