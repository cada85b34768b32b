/*
 * Builds the parameters for the entrance-by-biz-code path from an EntranceProductByBizCodeReqData
 * and two values read from RuntimeInfo at call time: the Google subscription channel flag and the
 * purchased SKU list. Because of this, the result depends on RuntimeInfo's state when
 * createFetchRequestParams runs.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.EntranceProductByBizCodeReqData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import java.util.HashMap

/**
 * @param request args
 */
internal class GetNewEntranceRequest(val request: EntranceProductByBizCodeReqData) :
    SubRequest("/v2/entrance/new/entrance_by_biz_code.json") {
    override fun statisticsEvent(): String {
        return "mtsub_new_entrance_by_biz_code"
    }

    override fun createFetchRequestParams(): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap(8)
        params["app_id"] = request.app_id.toString()
        params["entrance_biz_code"] = request.entrance_biz_code
        // platform and business_flag both follow isGoogleSubChannel: false gives "1" and "0", and
        // true gives "3" and "1".
        params["platform"] = if (!RuntimeInfo.isGoogleSubChannel) "1" else "3"
        params["business_flag"] = if (!RuntimeInfo.isGoogleSubChannel) "0" else "1"
        // When googleHistorySkuList is null, purchased_product_ids is left out.
        RuntimeInfo.googleHistorySkuList?.let {
            params["purchased_product_ids"] = it
        }
        // A value of 1 for countdown_flag or user_layer_flag is not sent. close_user_layer uses -1
        // as its skipped value instead.
        if (request.countdown_flag != 1) {
            params["countdown_flag"] = request.countdown_flag.toString()
        }
        if (request.user_layer_flag != 1) {
            params["user_layer_flag"] = request.user_layer_flag.toString()
        }
        if (request.vip_group.isNotEmpty()) {
            params["vip_group"] = request.vip_group
        }
        if (request.close_user_layer != -1) {
            params["close_user_layer"] = request.close_user_layer.toString()
        }
        return params
    }
}
