/*
 * Gson-mapped prompt text made of a title, content, sub-content and a list of button descriptions.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class LoginVipData(
    @SerializedName("title")
    var title: String,
    @SerializedName("content")
    var content: String,
    @SerializedName("sub_content")
    var sub_content: String,
    @SerializedName("btn_infos")
    var btn_infos: List<BtnInfos> = emptyList()
) {

    data class BtnInfos(
        @SerializedName("btn_desc")
        var btn_desc: String = ""
    )
}
