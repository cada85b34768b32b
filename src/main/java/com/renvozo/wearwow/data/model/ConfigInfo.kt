/*
 * Holds configuration that Gson reads from JSON: clothing tag lists, price ranges, one
 * CategoryItem per garment attribute, AI and inspiration card lists, and filter choices. Each
 * property is bound to its snake_case JSON key through SerializedName.
 */
package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin gives the class a no-argument constructor. Gson builds
 * through it and overwrites only the keys present, so absent lists and items stay null and a
 * missing tryon_estimated_duration leaves tryonDuration at 12. Property names may differ from keys
 * (userLikeCategoryF reads user_like_category_female), so only the SerializedName strings must
 * match the payload.
 */
data class ConfigInfo(
    @SerializedName("user_closet_single_category")
    val userClosetSingleCategory: List<ClothsTagInfo>? = null,
    @SerializedName("clothes_type_list")
    val clothesTypeList: List<ClothsTagInfo>? = null,
    @SerializedName("user_like_category")
    val userLikeCategory: List<ClothsStyleTagInfo>? = null,
    @SerializedName("user_like_category_female")
    val userLikeCategoryF: List<ClothsStyleTagInfo>? = null,
    @SerializedName("user_like_category_male")
    val userLikeCategoryM: List<ClothsStyleTagInfo>? = null,
    @SerializedName("price_range")
    val priceList: List<PriceInfo>? = null,
    @SerializedName("tryon_estimated_duration")
    val tryonDuration: Int = 12,

    @SerializedName("category")
    val category: CategoryItem? = null,
    @SerializedName("material")
    val material: CategoryItem? = null,
    @SerializedName("shape")
    val shape: CategoryItem? = null,
    @SerializedName("color")
    val color: CategoryItem? = null,
    @SerializedName("season")
    val season: CategoryItem? = null,
    @SerializedName("fit")
    val fit: CategoryItem? = null,
    @SerializedName("age")
    val age: CategoryItem? = null,
    @SerializedName("gender")
    val gender: CategoryItem? = null,
    @SerializedName("pattern")
    val pattern: CategoryItem? = null,
    @SerializedName("scene")
    val scene: CategoryItem? = null,

    @SerializedName("ai_bot_card_list")
    val aibotCardList: List<AIInspModel>? = null,
    @SerializedName("inspo_card_list")
    val inspoCardList: List<AIInspModel>? = null,


    @SerializedName("select_season")
    val selecteSeason: List<FilterCategory>? = null,
    @SerializedName("select_color")
    val selecteColor: List<FilterCategory>? = null,
    @SerializedName("select_category")
    val selecteCategory: List<FilterCategory>? = null,
    @SerializedName("select_closet_status")
    val selecteStatus: List<FilterCategory>? = null,
)
