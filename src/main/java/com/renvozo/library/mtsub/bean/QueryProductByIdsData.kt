/*
 * Request body pairing product ids, held as one string, with a country code.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class QueryProductByIdsData(
    @SerializedName("product_ids")
    var product_ids: String, //产品ID
    @SerializedName("country_code") var country_code: String //国家代码
)
