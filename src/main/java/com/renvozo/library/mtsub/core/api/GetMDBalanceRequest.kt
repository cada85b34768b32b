/*
 * Requests the balance for one app id, which is the only query parameter.
 */
package com.renvozo.library.mtsub.core.api

class GetMDBalanceRequest(private val appId: String) :
    SubRequest("/v1/meidou/account/balance.json") {

    override fun statisticsEvent(): String = "mtsub_get_md_balance"

    override fun createFetchRequestParams(): Map<String, String> {
        return HashMap<String, String>(2).apply {
            this["app_id"] = appId
        }
    }

}
