/*
 * Builds the redeem-code request from UseRedeemCodeReqData, with a device code chosen by the
 * runtime channel.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.UseRedeemCodeReqData
import com.renvozo.library.mtsub.core.config.RuntimeInfo

class UseRedeemCodeRequest(private val request: UseRedeemCodeReqData) :
    SubRequest("/v2/promote/use_redeem_code.json") {
    override fun statisticsEvent(): String = "mtsub_use_redeem_code"

    override fun createFetchRequestParams(): Map<String, String> {
        val params = HashMap<String, String>(8)
        // app_id is turned into a string with toString before it is sent.
        params["app_id"] = request.app_id.toString()
        params["redeem_code"] = request.redeem_code
        params["client_business_trace_id"] = request.trace_id
        // device is 5 on the Google subscription channel and 2 otherwise, read from RuntimeInfo
        // when the map is built.
        if (RuntimeInfo.isGoogleSubChannel) {
            params["device"] = "5"
        } else {
            params["device"] = "2"
        }
        return params
    }
}
