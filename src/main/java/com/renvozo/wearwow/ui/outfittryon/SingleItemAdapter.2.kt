package com.renvozo.wearwow.ui.outfittryon

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.renvozo.wearwow.data.model.ClosetClothesItem
import com.renvozo.wearwow.data.model.OutfitItem
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.data.model.WardrobeClothesItem
import com.renvozo.wearwow.data.model.WardrobeClothesItemImage

fun JsonElement.toSingleItemData(): SingleItemData {
    // JSON that is not an object yields an all-empty item instead of throwing.
    if (!isJsonObject) return SingleItemData("", "", "", categoryId = 0)
    val obj = asJsonObject
    val id = (obj.get("id") as? JsonPrimitive)?.asString ?: ""
    val title = (obj.get("title") as? JsonPrimitive)?.asString ?: ""
    val imgUrl = (obj.get("img_url") as? JsonPrimitive)?.asString ?: ""
    val ext = obj.get("ext") as? JsonObject
    // Link lookup tries top-level tb_url, then ext.tb_url, then ext.taobao_url, skipping empty
    // strings so a blank earlier field never hides a later one.
    val tbUrl = (obj.get("tb_url") as? JsonPrimitive)?.asString?.takeIf { it.isNotEmpty() }
        ?: (ext?.get("tb_url") as? JsonPrimitive)?.asString?.takeIf { it.isNotEmpty() }
        ?: (ext?.get("taobao_url") as? JsonPrimitive)?.asString?.takeIf { it.isNotEmpty() }
        ?: ""
    val clothing = (obj.get("clothing") as? JsonPrimitive)?.asInt ?: 0
    return SingleItemData(id, title, imgUrl, tbUrl, clothing)
}

fun OutfitItem.toSingleItemData(): SingleItemData {
    val tbUrl = tb_url?.takeIf { it.isNotEmpty() }
        ?: (ext?.get("tb_url") as? JsonPrimitive)?.asString?.takeIf { it.isNotEmpty() }
        ?: (ext?.get("taobao_url") as? JsonPrimitive)?.asString?.takeIf { it.isNotEmpty() }
        ?: ""
    return SingleItemData(id ?: "", title ?: "", img_url ?: "", tbUrl, clothing ?: 0)
}

fun ClosetClothesItem.toSingleItemData(): SingleItemData =
    SingleItemData(id, title, imgUrl, clothing = clothing)

fun WardrobeClothesItem.toSingleItemData(): SingleItemData =
    SingleItemData(id = id?.toString() ?: "", title = "", imgUrl = imgUrl ?: "", taobaoUrl = tbUrl ?: "", categoryId = clothing)

fun List<SingleItemData>.toPersonalWardrobeItemForPin(): PersonalWardrobeItem {
    // Ids that are not integers become null, and every image size is fixed at 1 by 1.
    val list = map { d ->
        WardrobeClothesItem(
            id = d.id.toIntOrNull(),
            clothing = d.categoryId,
            imgUrl = d.imgUrl,
            img_size = WardrobeClothesItemImage(1f, 1f)
        )
    }
    // Only a one-item list gets a thumbnail; an empty list or two or more items leave img_url
    // null.
    val thumb = if (size == 1) firstOrNull()?.imgUrl else null
    return PersonalWardrobeItem(null, clothingList = list, img_url = thumb)
}
