/*
 * Holds one clothing item's detail record as read from JSON, with every property bound to a
 * snake_case key through Gson's SerializedName and given a Kotlin default value. Two computed
 * properties turn parsed fields into display data. One maps the usage status code to a string
 * resource, and the other returns the nested tags' children, or an empty list when tags is null.
 * toClosetClothesItem converts the record into the closet list model by copying the shared fields,
 * fixing the schedule flag at 0, leaving clothImages null and choosing the image URL by fallback.
 * The members share no mutable state, so they can be called in any order.
 */
package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName
import com.renvozo.wearwow.R
import com.renvozo.wearwow.utils.Constants

/**
 * 衣物详情数据模型
 */
data class ClothesDetailData(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("uid") val uid: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("img_url") val imgUrl: String = "",
    
    @SerializedName("img_key") val imgKey: String = "",
    @SerializedName("tb_url") val tbUrl: String = "",
    @SerializedName("part") val part: Int = 0,
    @SerializedName("clothing") val clothing: Int = 0,
    @SerializedName("material_show") val materialShow: Int = 0,
    @SerializedName("is_tron") val isTron: Boolean = true,
    @SerializedName("is_collected") val isCollected: Int = 0,
    @SerializedName("is_added_to_wardrobe") val isAddedToWardrobe: Int = 0,
    @SerializedName("image") val image: ClothesDetailImage? = null,
    @SerializedName("usage_status") val usageStatus: Int = 1,
    @SerializedName("category") val category: String = "",
    @SerializedName("tag_category_type") val tagCategoryType: Int = 0,
    @SerializedName("is_main") val isMain: Boolean = true,
    @SerializedName("wear_count") val wearCount: Int = 0,
    @SerializedName("tags") val tags: ClosetCategoryInfo? = null,
    @SerializedName("is_user") val isUser: Boolean = false,
    @SerializedName("storage_location") val storageLocation: String = "",
    @SerializedName("brand") val brand: String = "",
    @SerializedName("price") val price: String = "",
    @SerializedName("size") val size: String = "",
    @SerializedName("purchase_date") val purchaseDate: String = "",
    @SerializedName("create_at") val createAt: String = "",
    @SerializedName("avg_cost") val avgCost: String = "",
    @SerializedName("outfit_count") val outfitCount: Int = 0,
    @SerializedName("have_auth") val haveAuth: Int = 0,
    @SerializedName("img_tryoff_url") val imgTryoffUrl: String = "",
    @SerializedName("img_matting_url") val imgMattingUrl: String = "",
    @SerializedName("img_choose_type") val imgChooseType: Int = 0
) {
    /**
     * 使用状态对应的文案资源
     */
    val statusTextResId: Int
        get() = when (usageStatus) {
            // Code 1 is also the constructor default for usageStatus, and the else branch sends
            // any unknown code, such as 0 or 5, to this same normal text.
            1 -> R.string.clothing_status_normal
            // Code 2 uses the detail screen's deleted string instead of a clothing_status_ entry,
            // unlike the other three codes.
            2 -> R.string.clothing_detail_deleted
            // Code 3 marks the item as idle.
            3 -> R.string.clothing_status_idle
            // Code 4 marks the item as discarded and is the highest code with its own text.
            4 -> R.string.clothing_status_discard
            else -> R.string.clothing_status_normal
        }

    /**
     * 详情字段直接来自 `tags.children`
     */
    val detailFields: List<ClosetCategoryInfo>
        get() = tags?.children ?: emptyList()

    /**
     * 转换为衣橱列表项；图片地址依次取 imgUrl、image.url，最后由 imgKey 拼出。
     */
    fun toClosetClothesItem(): ClosetClothesItem {
        // The image URL takes the first non-empty value: imgUrl, then image.url, then
        // Constants.ensureImageUrl(imgKey). A null image yields a null ImageSize.
        return ClosetClothesItem(
            idLong = id,
            uid = uid,
            title = title,
            imgUrl = imgUrl.takeIf { it.isNotEmpty() } ?: image?.url?.takeIf { it.isNotEmpty() } ?: Constants.ensureImageUrl(imgKey),
            clothing = clothing,
            wearCount = wearCount,
            isCollectedInt = isCollected,
            isAddedToScheduleInt = 0,
            isAddedToWardrobeInt = isAddedToWardrobe,
            isTryOn = isTron,
            image = image?.let { ImageSize(it.width, it.height) },
            part = part,
            purchaseDate = purchaseDate,
            isMain = isMain,
            imgMattingUrl = imgMattingUrl,
            category = category,
            tagCategoryType = tagCategoryType,
            size = size,
            clothImages = null
        )
    }
}
