/*
 * Carries one Boolean read by Gson from the JSON key "result".
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class ConsumeData(
    @SerializedName("result")
    var result: Boolean
)
