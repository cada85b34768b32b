/*
 * Holds the state of one image item and decides which image source represents it. fromClothesItem
 * builds an item from a ClothesItem, mapping its numeric status and turning empty URL strings into
 * null. getDisplayImageSource and isSelectable read that state, and toClosetClothesItem converts
 * the item into a ClosetClothesItem using a similar URL order.
 */
package com.renvozo.wearwow.ui.scanimageselect

import android.net.Uri
import com.renvozo.wearwow.data.model.ClosetClothesItem
import com.renvozo.wearwow.data.model.ClothesItem
import com.renvozo.wearwow.utils.Constants

data class ScanImageItem(
    val id: String,
    val clothesId: String? = null,
    val uploadKey: String? = null,
    val originalUri: Uri? = null,
    val originalUrl: String? = null,
    val processedUrl: String? = null,
    val flattenUrl: String? = null,
    val isShowingFlatten: Boolean = false,
    val isLoadingFlatten: Boolean = false,
    val status: ScanImageStatus = ScanImageStatus.Scanning,
    val isSelected: Boolean = false,
    val isPro: Boolean = false,
    val category: String? = null,
    val isTron: Boolean = false,
    val haveAuth: Int = 0
) {
    /**
     * Returns a Uri or a String, so callers must accept either type. Example: a Scanning item with
     * originalUri set returns that Uri, and the same item once Normal with processedUrl returns
     * processedUrl.
     */
    fun getDisplayImageSource(): Any? {
        if (status == ScanImageStatus.Normal && isShowingFlatten && !flattenUrl.isNullOrEmpty()) {
            return flattenUrl
        }
        if (status == ScanImageStatus.Normal && processedUrl != null) return processedUrl
        if (originalUri != null) return originalUri
        if (originalUrl != null) return originalUrl
        return null
    }

    /**
     * Only Normal items whose flatten image is not loading can be selected.
     */
    val isSelectable: Boolean
        get() = status == ScanImageStatus.Normal && !isLoadingFlatten

    companion object {
        /**
         * The id comes from the list index, so two items built with the same index share an id.
         */
        fun fromClothesItem(clothes: ClothesItem, index: Int, uploadKey: String? = null): ScanImageItem {
            return ScanImageItem(
                id = "clothes_$index",
                clothesId = clothes.clothes_id,
                uploadKey = uploadKey,
                originalUrl = clothes.original_img_uri,
                processedUrl = clothes.img_matting_url.ifEmpty { null },
                flattenUrl = clothes.img_url.ifEmpty { null },
                status = when (clothes.status) {
                    // Status 1 maps to Normal and 2 to FailedNoClothes; any other value, such as
                    // 0, maps to FailedRetry.
                    1 -> ScanImageStatus.Normal
                    2 -> ScanImageStatus.FailedNoClothes
                    else -> ScanImageStatus.FailedRetry
                },
                category = clothes.category,
                isTron = clothes.is_tron,
                haveAuth = clothes.have_auth
            )
        }
    }

    fun toClosetClothesItem(): ClosetClothesItem {
        // A null or non-numeric clothesId becomes 0L in the result.
        val id = clothesId ?: ""
        val safeFlatten = flattenUrl
        val safeProcessed = processedUrl
        val safeOriginal = originalUrl
        val finalDisplayUrl = when {
             this.status == ScanImageStatus.Normal && this.isShowingFlatten && !safeFlatten.isNullOrEmpty() -> safeFlatten
             this.status == ScanImageStatus.Normal && !safeProcessed.isNullOrEmpty() -> safeProcessed
             // Unlike getDisplayImageSource, this uses flattenUrl even when the item is not Normal
             // or the flatten image is not showing, and originalUri is never used.
             !safeFlatten.isNullOrEmpty() -> safeFlatten
             !safeOriginal.isNullOrEmpty() -> safeOriginal
             else -> ""
        }
        // The chosen URL, or an empty string when none is set, goes through
        // Constants.ensureImageUrl.
        val validUrl = Constants.ensureImageUrl(finalDisplayUrl)
        return ClosetClothesItem(
            id.toLongOrNull() ?: 0L,
            "",
            "",
            validUrl,
            0,
            0,
            0,
            0,
            0,
            true,
            null,
            0,
            "",
            false,
            "",
            this.category ?: "",
            0,
            "",
            null,
            false,
            null
        )
    }
}
