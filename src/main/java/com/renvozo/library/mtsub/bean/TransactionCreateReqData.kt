/*
 * Request body for creating a transaction, serialized by Gson under the snake_case keys in each
 * SerializedName; the required fields go through the constructor and the optional ones are set on
 * the instance afterwards.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName
import com.renvozo.library.mtsub.core.utils.MTSubUUID

/**
 * Only the five constructor properties count in equals, hashCode, toString and copy, so the body
 * fields are left out of those; trace_id gets a new MTSubUUID value unless one is passed.
 */
data class TransactionCreateReqData constructor(
        @SerializedName("product_id")
        var product_id: String,
        @SerializedName("buyer_type")
        var buyer_type: Int,
        @SerializedName("buyer_id")
        var buyer_id: String,
        @SerializedName("product_type")
        var product_type: Int,
        @SerializedName("trace_id")
        var trace_id: String = MTSubUUID.getUUID()
) {
    @SerializedName("is_outer_show")
    var is_outer_show: Boolean = false

    @SerializedName("product")
    var product: ProductListData.ListData? =null
    @SerializedName("transferData")
    var transferData: TransferData? = null

    @SerializedName("product_group_id")
    var product_group_id: String = ""
    @SerializedName("third_product_id")
    var third_product_id: String = ""
    @SerializedName("platform")
    var platform: Int = 1
    /**
     * Stays -1 unless a caller sets it.
     */
    @SerializedName("promotion_id")
    var promotion_id: Long = -1
    @SerializedName("transfer_id")
    var transfer_id: String = ""

    @SerializedName("outer_show_channel")
    var outer_show_channel: String = ""

    @SerializedName("quantity")
    var quantity: Int = -1

}
