/*
 * Holds one event record mapped to JSON by Gson, with each field bound to its key by
 * SerializedName.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/**
 * Only data has a default, so Kotlin callers must pass the other six values.
 */
data class EventData(@SerializedName("event_id") var event_id: String,
                     @SerializedName("code") var code: Int,
                     @SerializedName("error_code") var error_code: String,
                     @SerializedName("message") var message: String,
                     @SerializedName("args") var args: HashMap<String, String>,
                     @SerializedName("time") var time: Long,
                     @SerializedName("data") var data: String = ""
)
