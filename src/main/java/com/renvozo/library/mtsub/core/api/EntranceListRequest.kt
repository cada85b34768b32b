/*
 * Requests the entrance list with a map that has a single app_id entry.
 */
package com.renvozo.library.mtsub.core.api

import java.util.HashMap

/**
 * 入口列表获取
 */
class EntranceListRequest : SubRequest("/v2/entrance/list.json") {
    override fun createFetchRequestParams(): Map<String, String> {
        val data = HashMap<String, String>(2)
        // The app_id is a fixed literal here and is not taken from any constructor input.
        data["app_id"] = "YOUR_APP_ID"
        return data
    }

    override fun statisticsEvent(): String {
        return "mtsub_entrance_list"
    }
}
