/*
 * Builds the parameters for the popup config path from a PopupConfigReqData and the Google
 * subscription flag in RuntimeInfo. Every key is always present, even when a request field is
 * empty.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.PopupConfigReqData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import java.util.HashMap

class PopupConfigRequest(private val request: PopupConfigReqData) :
    SubRequest("/v2/entrance/popup_config.json") {

    override fun createFetchRequestParams(): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap()
        params["app_id"] = request.app_id
        // Both channel-based values follow isGoogleSubChannel: true gives platform "3" and
        // business_flag "1", and false gives "1" and "0".
        params["platform"] = if (RuntimeInfo.isGoogleSubChannel) "3" else "1"
        params["entrance_biz_code"] = request.entrance_biz_code
        params["business_flag"] = if (!RuntimeInfo.isGoogleSubChannel) "0" else "1"
        params["product_id"] = request.product_id
        params["popup_key"] = request.popup_key
        return params
    }

    override fun statisticsEvent(): String {
        return "mtsub_entrance_popup_config"
    }
}
