package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/**
 * Answer of /v1/app-config/all-configs, parsed from the whole body. error_code "304" with no data
 * means the stored configs are still current.
 */
data class GetConfigAllData(
    @SerializedName("error_code")
    var error_code: String = "",
    @SerializedName("data")
    var data: Data? = null
) {
    data class Data(
        @SerializedName("etag")
        var etag: String = "",
        @SerializedName("is_etag_not_change")
        var is_etag_not_change: Boolean = false,
        @SerializedName("configs")
        var configs: List<Config> = emptyList()
    )

    /**
     * value is a JSON object written as a string.
     */
    data class Config(
        @SerializedName("key")
        var key: String = "",
        @SerializedName("value")
        var value: String = "",
        @SerializedName("scene_biz_code")
        var scene_biz_code: String = ""
    )
}
