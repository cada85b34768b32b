/*
 * Builds the parameter map for the grouped products under one entrance business code. It has the
 * same keys as EntranceByBizCodeRequest, plus client_business_trace_id and minus vip_group.
 * Optional keys follow the same rules: countdown_flag and user_layer_flag are left out at 1,
 * close_user_layer at -1, and user_layer_code when it is empty.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.bean.EntranceProductByBizCodeReqData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import java.util.HashMap

/**
 * 获取成套商品
 */
class EntranceProductsGroupRequest(
    private val request: EntranceProductByBizCodeReqData,
    private val platform: MTSubAppOptions.Channel,
) : SubRequest("/v2/entrance/products_group.json") {
    override fun createFetchRequestParams(): Map<String, String> {
        // At most ten keys are put: five that are always present and five optional ones.
        val data = HashMap<String, String>()
        data["app_id"] = request.app_id.toString()
        data["entrance_biz_code"] = request.entrance_biz_code
        data["business_flag"] = if (RuntimeInfo.isGoogleSubChannel) "1" else "0"
        data["client_business_trace_id"] = request.trace_id
        // platform follows the channel argument, while business_flag follows
        // RuntimeInfo.isGoogleSubChannel. For example, a non-DEFAULT channel with that flag false
        // gives platform "3" and business_flag "0".
        data["platform"] = if (platform != MTSubAppOptions.Channel.DEFAULT) "3" else "1"
        val skuList = RuntimeInfo.googleHistorySkuList
        if (skuList != null) {
            data["purchased_product_ids"] = skuList
        }
        // A countdown_flag of 0 or 2 is sent; 1 is left out.
        if (request.countdown_flag != 1) {
            data["countdown_flag"] = request.countdown_flag.toString()
        }
        if (request.user_layer_flag != 1) {
            data["user_layer_flag"] = request.user_layer_flag.toString()
        }
        if (request.user_layer_code.length > 0) {
            data["user_layer_code"] = request.user_layer_code
        }
        // close_user_layer is sent for every value except -1, including 0.
        if (request.close_user_layer != -1) {
            data["close_user_layer"] = request.close_user_layer.toString()
        }
        return data
    }

    override fun statisticsEvent(): String {
        return "mtsub_entrance_products_group"
    }
}
