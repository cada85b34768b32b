/*
 * Holds a Gson-mapped rights summary with two titles, a list of key/value rows and optional tip
 * strings.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/**
 * show_items defaults to an empty list, while show_tips stays null when the constructor call omits
 * it.
 */
data class UserRightsInfoData(
    @SerializedName("main_title")
    var main_title: String,
    @SerializedName("sub_title")
    var sub_title: String,
    @SerializedName("show_items")
    var show_items: List<ShowItems> = emptyList(),
    @SerializedName("show_tips")
    var show_tips: List<String>? = null
) {
    data class ShowItems(
        @SerializedName("key")
        var key: String,
        @SerializedName("value")
        var value: String,
        @SerializedName("light_words")
        var light_words: String
    )
}
