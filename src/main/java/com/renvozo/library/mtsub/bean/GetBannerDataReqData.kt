/*
 * Carries two string fields, entrance_biz_code and material_partition_type, which Gson serializes
 * under those keys.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class GetBannerDataReqData(@SerializedName("entrance_biz_code") var entrance_biz_code: String, @SerializedName("material_partition_type") var material_partition_type: String)
