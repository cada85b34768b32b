/*
 * Builds the query for products by function code. Besides the fixed fields, it reads RuntimeInfo
 * for platform and purchase history. Optional flags are dropped when they hold their default
 * value.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.EntranceProductByFunctionReqData
import com.renvozo.library.mtsub.core.config.RuntimeInfo

class GetEntranceProductsByFunctionRequest(val request: EntranceProductByFunctionReqData):
    SubRequest("/v2/entrance/products_by_function.json") {
    override fun statisticsEvent(): String = "mtsub_entrance_products_by_function"

    override fun createFetchRequestParams(): Map<String, String> {
        return HashMap<String, String>(8).apply {
            this["app_id"] = request.app_id.toString()
            this["function_code"] = request.functionCode
            this["platform"] = if (RuntimeInfo.isGoogleSubChannel) "3" else "1"
            this["count"] = request.count
            this["client_business_trace_id"] = request.traceId
            RuntimeInfo.googleHistorySkuList?.let {
                this["purchased_product_ids"] = it
            }
            // A flag equal to 1 is left out, so only another value is sent; for example,
            // countdown_flag 0 sends "0".
            if (request.countdown_flag!= 1)
                this["countdown_flag"] = request.countdown_flag.toString()
            if (request.user_layer_flag != 1)
                this["user_layer_flag"] = request.user_layer_flag.toString()
            // Custom data that is blank or whitespace only is not sent.
            if (request.custom_data.isNotBlank())
                this["custom_data"] = request.custom_data
        }
    }

}
