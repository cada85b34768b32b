/*
 * Carries the appId, product IDs and client ID needed to request a payment serial number; equality
 * and hashing depend only on appId and the element contents of productIds.
 */
package com.renvozo.library.mtsub.bean

import com.google.gson.annotations.SerializedName

/**
 * 生成支付流水号所需数据
 */
data class MDPayReqData(
    //在账号后台申请的appId
    @SerializedName("appId")
    val appId: Long = -1L,
    //开发者后台注册的商品id，关联“美豆服务”的购买id
    val productIds: Array<String>,
    //SDK启动时传入的值，或通过MTSub#bindBizStatusRunning传入的值
    val bizClientId: String
) {
    // bizClientId 不参与比较
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MDPayReqData

        if (appId != other.appId) return false
        // contentEquals compares array elements in order, so two separate arrays holding the same
        // IDs count as equal.
        if (!productIds.contentEquals(other.productIds)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = appId.hashCode()
        result = 31 * result + productIds.contentHashCode()
        return result
    }
}
