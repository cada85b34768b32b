/*
 * Request body for fetching popup data; trace_id calls MTSubUUID.getUUID() on each construction
 * unless passed.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName
import com.renvozo.library.mtsub.core.utils.MTSubUUID

/**
 * 获取促销弹窗数据
 * @param popup_key 促销弹窗标示key
 */
data class PopupConfigReqData(
    @SerializedName("app_id") var app_id: String,
    @SerializedName("entrance_biz_code") var entrance_biz_code: String,
    @SerializedName("popup_key") var popup_key: String,
    @SerializedName("trace_id") var trace_id: String = MTSubUUID.getUUID()
) {
    /**
     * Body properties stay out of equals, hashCode and copy; set them after construction.
     */
    @SerializedName("business_flag") var business_flag: String = ""
    @SerializedName("product_id") var product_id: String = ""
}
