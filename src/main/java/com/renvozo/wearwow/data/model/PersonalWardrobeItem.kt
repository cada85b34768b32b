/*
 * Holds one wardrobe entry as parsed by Gson, with nullable strings and numeric flags that have
 * defaults. It converts that entry into a HomeFeedItem and derives an id, a try-on id and a try-on
 * image URL from its fields. isSingleOutfit tells single-garment entries from multi-item outfits.
 * For Java serialization the entry is swapped for a copy without ext.
 */
package com.renvozo.wearwow.data.model

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 衣橱商品项（Gson）。
 */
data class PersonalWardrobeItem(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("outfit_id") val outfitId: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("img_url") val imgUrl: String? = null,
    @SerializedName("rgb") val rgb: String? = null,
    @SerializedName("canvas_color") val canvasColor: String? = null,
    @SerializedName("summary") val summary: String? = null,
    @SerializedName("img_key") val imgKey: String? = null,
    @SerializedName("is_tron") val isTron: Boolean = true,
    @SerializedName("is_collected") val isCollected: Int = 0,
    @SerializedName("is_added_to_schedule") val isAddedToSchedule: Int = 0,
    @SerializedName("is_added_to_wardrobe") val isAddedToWardrobe: Int = 0,
    @SerializedName("clothing") val clothing: Int = 0,
    @SerializedName("data_type") val dataType: Int = 0,
    @SerializedName("inspo_type") val inspoType: Int = 0,
    @SerializedName("usage_status") val usageStatus: Int = 1,
    @SerializedName("private_main_clothes_count") val privateMainClothesCount: Int = 0,
    @SerializedName("main_clothes_id") val mainClothesId: String? = null,
    @SerializedName("canvas_data") val canvasData: String? = null,
    @SerializedName("scene") val scene: List<Int>? = null,
    @SerializedName("scene_show") val sceneShow: String? = null,
    @SerializedName("items") val items: List<WardrobeClothesItem>? = null,
    @SerializedName("wear_image") val wearImage: WardrobeClothesImage? = null,
    @SerializedName("model_wear_image") val modelWearImage: WardrobeClothesImage? = null,
    val ext: Map<String, JsonElement>? = null,
    @SerializedName("favorite_source") val favoriteSource: String? = null,
    @SerializedName("library_type") val libraryType: Int = 0,
) : Serializable {

    // Copies the fields one to one, except items and the two wear images, which are turned into
    // JSON structures, and ext, which is merged.
    fun toHomeFeedItem(): HomeFeedItem {
        val gson = Gson()
        // A null items list stays null rather than becoming an empty list; each element becomes
        // its own JSON tree.
        val itemsJson = items?.map { gson.toJsonTree(it) }
        val wearMap = wearImage?.toJsonMap()
        val modelWearMap = modelWearImage?.toJsonMap()
        // Later puts overwrite keys already copied from ext, so ext {"outfit_id":"a"} with
        // outfitId "b" yields "b". A blank favoriteSource, a libraryType of 0 or a blank outfitId
        // leaves any value already in ext unchanged.
        val extMerged = buildMap<String, JsonElement> {
            putAll(ext.orEmpty())
            if (!favoriteSource.isNullOrBlank()) {
                put("favorite_source", JsonPrimitive(favoriteSource))
            }
            if (libraryType > 0) {
                put("library_type", JsonPrimitive(libraryType))
            }
            if (!outfitId.isNullOrBlank()) {
                put("outfit_id", JsonPrimitive(outfitId))
            }
        }.takeIf { it.isNotEmpty() }
        return HomeFeedItem(
            id = id,
            title = title,
            img_url = imgUrl,
            rgb = rgb,
            is_collected = isCollected,
            summary = summary,
            img_key = imgKey,
            is_tron = isTron,
            is_added_to_schedule = isAddedToSchedule,
            is_added_to_wardrobe = isAddedToWardrobe,
            clothing = clothing,
            data_type = dataType,
            usage_status = usageStatus,
            items = itemsJson,
            ext = extMerged,
            wear_image = wearMap,
            model_wear_image = modelWearMap,
            main_clothes_id = mainClothesId,
            canvas_data = canvasData,
            canvas_color = canvasColor,
            favorite_source = favoriteSource,
            library_type = libraryType,
        )
    }

    // A null id gives "", and id 42 gives "42"; tryOnOutfitId and isEmpty both build on this.
    val clothesId: String get() = id?.toString().orEmpty()

    /** `outfit_id` 优先，为空再用 `id`。 */
    val tryOnOutfitId: String
        get() = outfitId?.takeIf { it.isNotBlank() } ?: clothesId

    // Yields "" when the lookup returns null.
    val tryonImgUrl: String
        get() = ext.getExtString("tryon_img_url").orEmpty()

    // True only when id is null, because Int.toString never returns an empty string.
    val isEmpty: Boolean get() = clothesId.isEmpty()

    /** 单品：`data_type == 3`、无 items 且 wear_image 有 url 或 key。 */
    fun isSingleOutfit(): Boolean {
        val noItems = items.isNullOrEmpty()
        // Either a non-blank url or a non-blank key is enough; a null wearImage gives false.
        val hasWear = wearImage?.url?.isNotBlank() == true ||
            wearImage?.key?.isNotBlank() == true
        return dataType == DATA_TYPE_MATCH && noItems && hasWear
    }

    /** Java serialization (a Bundle's Serializable) keeps the item less ext: Gson's JsonElement is not Serializable. */
    private fun writeReplace(): Any = copy(ext = null)

    // Values for dataType; this class only compares against DATA_TYPE_MATCH.
    companion object {
        const val DATA_TYPE_OUTFIT = 0
        const val DATA_TYPE_HOME_INSPO = 1
        const val DATA_TYPE_UPLOAD_INSPO = 2
        const val DATA_TYPE_MATCH = 3
        const val DATA_TYPE_SINGLE = 4
    }
}
