/*
 * Requests recharge log entries for an app. A null count is left out, and the cursor is left out
 * when it is null or empty.
 */
package com.renvozo.library.mtsub.core.api

class GetMDReChargeRequest(
    private val appId: String,
    private val count: Int? = null,
    private val cursor: String? = null
) : SubRequest("/v1/meidou/account/recharge/log.json") {

    override fun statisticsEvent(): String = "mtsub_md_re_charge"

    override fun createFetchRequestParams(): Map<String, String> {
        return HashMap<String, String>(2).apply {
            this["app_id"] = appId
            count?.let {
                this["count"] = it.toString()
            }
            if (!cursor.isNullOrEmpty()) {
                this["cursor"] = cursor
            }
        }
    }

}
