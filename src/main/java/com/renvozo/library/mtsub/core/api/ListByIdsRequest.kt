/*
 * Requests products by id from the list-by-ids path, passing product_ids and country_code as
 * given.
 */
package com.renvozo.library.mtsub.core.api

import com.renvozo.library.mtsub.bean.QueryProductByIdsData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import java.util.HashMap

class ListByIdsRequest(private val request: QueryProductByIdsData) :
    SubRequest("/v2/product/list_by_ids.json") {

    override fun createFetchRequestParams(): MutableMap<String, String> {
        val params: MutableMap<String, String> = HashMap(4)
        params["product_ids"] = request.product_ids
        params["country_code"] = request.country_code
        // The purchased SKU list is read from RuntimeInfo when the parameters are built. When the
        // list is null, the key is left out.
        RuntimeInfo.googleHistorySkuList?.let {
            params["purchased_product_ids"] = it
        }
        return params
    }

    override fun statisticsEvent(): String {
        return "mtsub_list_by_ids"
    }
}
