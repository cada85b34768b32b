/*
 * Holds who is buying, by type and id, and whether they use the Google channel, and turns that
 * into the request objects of the subscription layer. Each to* method copies buyerType and buyerId
 * into a new request. Google-specific fields depend on isGoogleChannel together with the global
 * RuntimeInfo flags and token. toUserContractReqData can change buyerType on this instance, so
 * calls made after it see the new value.
 */
package com.renvozo.library.mtsubxml.config

import com.renvozo.library.mtsub.bean.GetValidContractByGroupReqData
import com.renvozo.library.mtsub.bean.PermissionCheckReqData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.TransactionCreateReqData
import com.renvozo.library.mtsub.bean.TransferData
import com.renvozo.library.mtsub.bean.VipInfoReqData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsubxml.api.ext.productGroupId
import com.renvozo.library.mtsubxml.api.ext.productId
import com.renvozo.library.mtsubxml.api.ext.productType
import com.renvozo.library.mtsubxml.api.ext.promotion

//买家参数
data class BuyerParams(
    @BuyerType
    var buyerType: Int,
    val buyerId: String,
    val isGoogleChannel: Boolean
) {

    /**
     * Compares only type and id; isGoogleChannel is ignored, and null gives false.
     */
    fun isSameBuyer(buyer: BuyerParams?): Boolean {
        buyer ?: return false
        return buyer.buyerType == buyerType && buyer.buyerId == buyerId
    }

    fun toVipInfoReqData(appId: Long, commodityId: Int): VipInfoReqData {
        return VipInfoReqData(appId, commodityId, buyerType, buyerId)
    }

    fun toPermissionCheckReqData(productId: String): PermissionCheckReqData {
        return PermissionCheckReqData(
            productId,
            buyerType,
            buyerId
        )
    }

    fun toUserContractReqData(
        appId: Long,
        vipGroupId: String,
        bindId: String,
        traceId: String
    ): GetValidContractByGroupReqData {

        // Writes to this instance's buyerType, so later toVipInfoReqData, toPermissionCheckReqData
        // and toTransactionCreateReqData calls also send GID.
        if (RuntimeInfo.isGoogleSubChannel) {
            buyerType = BuyerType.GID
        }

        return GetValidContractByGroupReqData(
            appId,
            vipGroupId,
            buyerType,
            buyerId,
            traceId
        ).apply {
            // The platform is 3 on the Google subscription channel and 1 otherwise.
            if (RuntimeInfo.isGoogleSubChannel) {
                platform = 3
            } else {
                platform = 1
            }
            // google_id is filled only when bindId is non-empty, the buyer is on the Google
            // channel, and a Google token is present.
            if (bindId.isNotEmpty() && isGoogleChannel && RuntimeInfo.googleToken.isNotEmpty()) {
                google_id = bindId
            }
        }
    }

    fun toTransactionCreateReqData(
        product: ProductListData.ListData,
        bindId: String,
        bigData: String,
        traceId: String
    ): TransactionCreateReqData {
        return TransactionCreateReqData(
            product.productId,
            buyerType,
            buyerId,
            product.productType,
            traceId
        ).apply {
            product_group_id = product.productGroupId
            third_product_id = product.third_product_id
            platform = product.platform
            // Uses -1 when the product has no promotion or the promotion's id is null.
            promotion_id = product.promotion?.promotion_id ?: -1L

            // Builds a one-key JSON object with bindId inserted unquoted, so bindId "123" yields
            // {"google_id":123}. Under the same three conditions as above it is built; otherwise
            // it is an empty string.
            val transferDataGId =
                if (bindId.isNotEmpty() && isGoogleChannel && RuntimeInfo.googleToken.isNotEmpty()) {
                    String.format(
                        "{\"%s\":%s}",
                        "google_id",
                        bindId
                    )
                } else ""

            transferData = TransferData(
                "", transferDataGId,
                bigData,
                traceId
            )
        }
    }
}
