/*
 * Holds a promotional popup response mapped from JSON by Gson: whether to show the popup, and its
 * texts, background picture and banners.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/**
 * Both fields have defaults, so an instance built with no arguments has show_popup false and an
 * empty PopupConfig.
 */
data class PopupConfigData(
    @SerializedName("show_popup") var show_popup: Boolean = false,

    @SerializedName("popup_config") var popup_config: PopupConfig = PopupConfig(),
) {
    data class PopupConfig(
        @SerializedName("popup_key") var popup_key: String = "",
        @SerializedName("main_text") var main_text: String = "",
        @SerializedName("sub_text") var sub_text: String = "",
        @SerializedName("btn_text") var btn_text: String = "",
        @SerializedName("background_pic_url") var background_pic_url: String = "",
        @SerializedName("banners") var banners: List<Banner> = emptyList()
    ) {
        /**
         * Unlike the outer classes, five text fields here have no default, so code that builds a
         * Banner must pass them.
         */
        data class Banner(
            @SerializedName("material_type") var material_type: Int = 0,
            @SerializedName("promote_material_id") var promote_material_id: Long = 0L,
            @SerializedName("file_url") var file_url: String,
            @SerializedName("cover_url") var cover_url: String,
            @SerializedName("skip_url") var skip_url: String,
            @SerializedName("banner_title") var banner_title: String,
            @SerializedName("tab_button_text") var tab_button_text: String
        )
    }
}
