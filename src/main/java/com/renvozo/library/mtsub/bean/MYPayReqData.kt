/*
 * Request data for a payment, with an app id, product ids, trace and client ids, per-product
 * quantities and a transfer id, mapped to JSON names by Gson; equality and hashing use only appId
 * and the product id contents.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName
import com.renvozo.library.mtsub.core.utils.MTSubUUID

data class MYPayReqData(
    @SerializedName("appId")
    val appId: Long = -1,
    @SerializedName("productIds")
    val productIds: Array<String>,
    @SerializedName("traceId")
    val traceId: String,
    @SerializedName("bizClientId")
    val bizClientId: String,
    @SerializedName("product_infos")
    val product_infos: List<ProductInfos> = emptyList(),
    @SerializedName("transferId")
    val transferId: String = MTSubUUID.getUUID(),
    @SerializedName("settlementSource")
    val settlementSource: Int = 0
) {

    data class ProductInfos(
        @SerializedName("product_id")
        val product_id: String = "",
        @SerializedName("quantity")
        val quantity: Int = 0
    )

    /**
     * The generated equals would compare the array by reference, so this compares productIds
     * element by element; requests that differ only in trace, client, product_infos, transfer or
     * settlement fields are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as MYPayReqData

        if (appId != other.appId) return false
        if (!productIds.contentEquals(other.productIds)) return false

        return true
    }

    /**
     * Hashes the same two fields as equals, so equal requests always give equal hash codes.
     */
    override fun hashCode(): Int {
        var result = appId.hashCode()
        result = 31 * result + productIds.contentHashCode()
        return result
    }

}
