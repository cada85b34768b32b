package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName
import com.renvozo.library.mtsub.core.utils.MTSubUUID

/**
 * 根据广告组code，获取素材列表
 *
 * @property category_group_code String 所属组code
 * @property app_id Long AppID
 * @property trace_id String 每次请求的唯一标志，默认是{@link MTSubUUID.getUUID}
 */
data class EntranceBannerListByGroupReqData(
    @SerializedName("category_group_code")
    var category_group_code: String,
    @SerializedName("app_id")
    var app_id: Long,
    @SerializedName("trace_id")
    var trace_id: String = MTSubUUID.getUUID()
) {
    /**
     * 位置类型，默认为2；不参与equals、hashCode、toString和copy
     */
    @SerializedName("material_partition_type")
    var material_partition_type: Int = 2
}
