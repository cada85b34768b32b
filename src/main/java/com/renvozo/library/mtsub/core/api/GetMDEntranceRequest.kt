/*
 * Builds the query for entrance products by business code. It combines request fields with
 * RuntimeInfo's channel and purchase history, and it omits flags left at 1.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.MDEntranceReqData
import com.renvozo.library.mtsub.core.config.RuntimeInfo

class GetMDEntranceRequest(val request: MDEntranceReqData):
    SubRequest("/v1/meidou/entrance/products_by_biz_code.json") {
    override fun statisticsEvent(): String = "mtsub_md_entrance_by_biz_code"

    override fun createFetchRequestParams(): Map<String, String> {
        return HashMap<String, String>(8).apply {
            this["app_id"] = request.app_id.toString()
            this["entrance_biz_code"] = request.entranceBizCode
            this["platform"] = if (RuntimeInfo.isGoogleSubChannel) "3" else "1"
            // verifyUserPromotion is always sent, converted with toString.
            this["verify_user_promotion"] = request.verifyUserPromotion.toString()
            this["client_business_trace_id"] = request.traceId
            RuntimeInfo.googleHistorySkuList?.let {
                this["purchased_product_ids"] = it
            }
            // A flag equal to 1 is not sent; for example, user_layer_flag 2 sends "2".
            if (request.countdown_flag!= 1)
                this["countdown_flag"] = request.countdown_flag.toString()
            if (request.user_layer_flag != 1)
                this["user_layer_flag"] = request.user_layer_flag.toString()
        }
    }

}
