package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/**
 * Built with only error_code and message; isPayFinish is set separately after construction.
 */
data class ErrorData(@SerializedName("error_code") var error_code: String,
                     @SerializedName(
                         "message") var message: String) {
    @SerializedName(
        "isPayFinish")
    /**
     * Starts true for constructed instances. Its JSON key is camelCase, unlike the others.
     */
    var isPayFinish = true

    /**
     * Product ids of the failed purchase, filled by the pay flow for the product error codes.
     */
    var ownProductId: String = ""
    var iapProductId: String = ""
    var templateId: String = ""
}
