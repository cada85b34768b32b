/*
 * Turns a ProductListReqData and the configured channel into the query parameters for the product
 * list endpoint, by overriding the two SubRequest hooks for the event name and the parameter map.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.bean.ProductListReqData

class ProductListRequest(
    private val request: ProductListReqData,
    private val platform: MTSubAppOptions.Channel
) : SubRequest("/v2/product/list.json") {
    override fun statisticsEvent(): String = "mtsub_list_products"

    override fun createFetchRequestParams(): Map<String, String> {
        val params = HashMap<String, String>(16)
        params["app_id"] = "${request.app_id}"
        // A value of -1 means unset, and that key is left out of the map instead of being sent as
        // -1.
        if (request.supplier_id != -1) {
            params["supplier_id"] = "${request.supplier_id}"
        }
        if (request.product_type != -1) {
            params["product_type"] = "${request.product_type}"
        }
        if (request.member_type != -1) {
            params["member_type"] = "${request.member_type}"
        }
        // Only Channel.DEFAULT sends platform 1; every other channel sends 3.
        params["platform"] =
            if (platform == MTSubAppOptions.Channel.DEFAULT) "1"
            else "3"
        // An empty uid or country code is dropped. For example, with every id set to -1 and empty
        // strings, the map holds only app_id and platform.
        if (request.uid.isNotEmpty()) {
            params["uid"] = "${request.uid}"
        }
        if (request.country_code.isNotEmpty()) {
            params["country_code"] = request.country_code
        }
        return params
    }
}
