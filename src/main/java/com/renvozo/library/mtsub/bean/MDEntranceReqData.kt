/*
 * Request body for an entrance query, serialized by Gson under the SerializedName keys.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName
import com.renvozo.library.mtsub.core.utils.MTSubUUID

/**
 * The traceId default runs MTSubUUID.getUUID() again for each instance built without one.
 */
data class MDEntranceReqData(
    @SerializedName("app_id")
    var app_id: Long,
    @SerializedName("entranceBizCode")
    var entranceBizCode: String,
    @SerializedName("verifyUserPromotion")
    var verifyUserPromotion: Boolean,
    @SerializedName("traceId")
    var traceId: String = MTSubUUID.getUUID()
) {
    /**
     * These body flags start at 1 and change only by assignment after construction.
     */
    @SerializedName("countdown_flag")
    var countdown_flag = 1

    @SerializedName("user_layer_flag")
    var user_layer_flag = 1


}
