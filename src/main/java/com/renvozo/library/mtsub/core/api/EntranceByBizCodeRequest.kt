/*
 * Builds the parameter map for the products of one entrance business code. app_id,
 * entrance_biz_code, business_flag and platform are always present. The remaining keys are added
 * only when their values differ from the ones the code treats as unset: an empty string, 1 for the
 * two flags, and -1 for close_user_layer.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.bean.EntranceProductByBizCodeReqData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import java.util.HashMap

/**
 * 按业务编码获取入口商品
 */
class EntranceByBizCodeRequest(
    private val request: EntranceProductByBizCodeReqData,
    private val platform: MTSubAppOptions.Channel,
) : SubRequest("/v2/entrance/products_by_biz_code.json") {
    override fun createFetchRequestParams(): MutableMap<String, String> {
        val data = HashMap<String, String>(8)
        data["app_id"] = request.app_id.toString()
        data["entrance_biz_code"] = request.entrance_biz_code
        data["business_flag"] = if (RuntimeInfo.isGoogleSubChannel) "1" else "0"
        // Any channel other than DEFAULT yields "3"; DEFAULT yields "1".
        data["platform"] = if (platform != MTSubAppOptions.Channel.DEFAULT) "3" else "1"
        // vip_group is sent only when it is non-empty, and user_layer_code further down follows
        // the same rule.
        if (request.vip_group.length > 0) {
            data["vip_group"] = request.vip_group
        }
        // The property is read once into a local variable so the null check and the put use the
        // same value. When no Google history is cached, the key is left out.
        val skuList = RuntimeInfo.googleHistorySkuList
        if (skuList != null) {
            data["purchased_product_ids"] = skuList
        }
        // countdown_flag and user_layer_flag are sent only when they are not 1. For example, 0 is
        // sent as "0", while 1 is dropped.
        if (request.countdown_flag != 1) {
            data["countdown_flag"] = request.countdown_flag.toString()
        }
        if (request.user_layer_flag != 1) {
            data["user_layer_flag"] = request.user_layer_flag.toString()
        }
        if (request.user_layer_code.length > 0) {
            data["user_layer_code"] = request.user_layer_code
        }
        // close_user_layer is dropped only at -1, so 0 and 1 are both sent.
        if (request.close_user_layer != -1) {
            data["close_user_layer"] = request.close_user_layer.toString()
        }
        return data
    }

    override fun statisticsEvent(): String {
        return "mtsub_entrance_products_by_biz_code"
    }
}
