/*
 * Three data strings sent together; unless one is passed, trace_id gets a new MTSubUUID value each
 * time an instance is constructed.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName
import com.renvozo.library.mtsub.core.utils.MTSubUUID

data class TransferData constructor(
    @SerializedName("base_data")
    var base_data: String,
    @SerializedName("business_data")
    var business_data: String,
    @SerializedName("big_data")
    var big_data: String,
    @SerializedName("trace_id")
    var trace_id: String = MTSubUUID.getUUID()
)
