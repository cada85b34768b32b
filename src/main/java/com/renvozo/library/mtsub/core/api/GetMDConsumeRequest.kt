/*
 * Requests consume log entries for an app. A null count is omitted, and the cursor is omitted when
 * it is null or empty.
 */
package com.renvozo.library.mtsub.core.api

class GetMDConsumeRequest(
    private val appId: String,
    private val count: Int? = null,
    private val cursor: String? = null
) : SubRequest("/v1/meidou/account/consume/log.json") {

    override fun statisticsEvent(): String = "mtsub_md_consume"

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
