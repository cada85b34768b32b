/*
 * Builds the parameters for the entrance products path from an EntranceProductReqData, the channel
 * passed beside it, and the purchased SKU list in RuntimeInfo. Unlike GetNewEntranceRequest,
 * platform here follows the constructor argument rather than RuntimeInfo.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.bean.EntranceProductReqData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import java.util.HashMap

/**
 * @param request Create with [EntranceProductReqData].
 * @param platform The channel your app will be running on.
 */
internal class ProEntranceRequest(
    private val request: EntranceProductReqData,
    private val platform: MTSubAppOptions.Channel
) : SubRequest("/v2/entrance/products.json") {
    override fun createFetchRequestParams(): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap(8)
        params["app_id"] = request.app_id.toString()
        params["entrance_id"] = request.entrance_id
        // Only Channel.DEFAULT maps to "1"; any other channel is sent as "3".
        params["platform"] = if (platform == MTSubAppOptions.Channel.DEFAULT) "1" else "3"
        RuntimeInfo.googleHistorySkuList?.let {
            params["purchased_product_ids"] = it
        }
        // A value of 1 for either flag is left out. Any other value is sent, so a countdown_flag
        // of 0 is sent as "0".
        if (request.countdown_flag != 1) {
            params["countdown_flag"] = request.countdown_flag.toString()
        }
        if (request.user_layer_flag != 1) {
            params["user_layer_flag"] = request.user_layer_flag.toString()
        }
        return params
    }

    override fun statisticsEvent(): String {
        return "mtsub_entrance_products"
    }
}
