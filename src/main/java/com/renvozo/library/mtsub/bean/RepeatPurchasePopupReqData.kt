/*
 * Request body sending the bound uid and gid beside the current uid and gid, plus a type string.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class RepeatPurchasePopupReqData(
    @SerializedName("bind_uid")
    var bind_uid: String, //绑定的uid
    @SerializedName("bind_gid")
    var bind_gid: String, //绑定的gid
    @SerializedName("now_uid")
    var now_uid: String, //当前的uid
    @SerializedName("now_gid")
    var now_gid: String, //当前的gid
    @SerializedName("type")
    var type: String
)
