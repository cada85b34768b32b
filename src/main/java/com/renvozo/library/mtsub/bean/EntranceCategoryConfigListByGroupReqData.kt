package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName
import com.renvozo.library.mtsub.core.utils.MTSubUUID

/**请求入口分类配置的参数 category_group_code(入口组编码), app_id(业务线ID), trace_id*/
data class EntranceCategoryConfigListByGroupReqData(
    @SerializedName ("category_group_code") var category_group_code: String,
    @SerializedName("app_id") var app_id: String,
    @SerializedName("trace_id") var trace_id: String = MTSubUUID.getUUID(),
)
