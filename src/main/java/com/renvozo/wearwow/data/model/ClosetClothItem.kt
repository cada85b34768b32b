/*
 * Holds one closet garment entry whose fields are all optional, exposing derived getters that
 * never return null.
 */
package com.renvozo.wearwow.data.model

/**
 * 衣橱中的衣物条目
 */
data class ClosetClothItem(
    val id: String? = null,
    val img_url: String? = null,
    val image_url: String? = null,
    val category_id: Int? = null,
    val category: String? = null,
    val name: String? = null,
    val title: String? = null,
    val key: String? = null,
    val isCollected: Boolean = false
) {
    /**
     * Prefers img_url, then image_url, and yields an empty string when both are null.
     */
    val imageUrl: String
        get() = img_url ?: image_url ?: ""

    val displayId: String
        get() = id ?: ""
}
