package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/**
 * 商品列表请求data
 * @param app_id： appId
 * @param supplier_id：商户Id
 * @param product_type：商品类型
 * @param uid：uid
 * @param country_code：地区代码
 * @param platform：平台，默认1
 * @param member_type: 等级类型
 */
data class ProductListReqData(
    @SerializedName("app_id")
    var app_id: Long,
) {
    /**
     * Body properties sit outside the constructor, so equals, hashCode, copy and toString ignore
     * them; Gson still sends each, including unchanged -1 defaults.
     */
    @SerializedName("supplier_id")
    var supplier_id: Int = -1

    @SerializedName("product_type")
    var product_type: Int = -1

    @SerializedName("uid")
    var uid: String = ""

    @SerializedName("country_code")
    var country_code: String = ""

    @SerializedName("platform")
    var platform: Int = 1

    @SerializedName("member_type")
    var member_type: Int = -1
}
