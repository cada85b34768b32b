/*
 * Wraps a single transfer_id string for Gson mapping.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

data class TransferIdData constructor(
        @SerializedName("transfer_id")
        var transfer_id: String
)
