/*
 * Request body naming a transaction by type and id; transaction_type may be null.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName
import com.renvozo.library.mtsub.core.utils.MTSubUUID

/**
 * trace_id defaults to a fresh MTSubUUID value per instance.
 */
data class ProgressCheckReqData(
    @SerializedName("transaction_type")
    var transaction_type: Int?,
    @SerializedName("transaction_id")
    var transaction_id: String,
    @SerializedName("trace_id")
    var trace_id: String = MTSubUUID.getUUID() //唯一值
)
