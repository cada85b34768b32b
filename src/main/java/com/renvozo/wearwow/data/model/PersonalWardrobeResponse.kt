package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so fields missing from the JSON keep them. An absent
 * suggest_upload_after becomes Int.MAX_VALUE.
 */
data class PersonalWardrobeResponse(
    @SerializedName("suggest_upload_after")
    val suggestUploadAfter: Int = Int.MAX_VALUE,
    @SerializedName("suggest_clothes_count")
    val suggestClothesCount: Int = 50,
    @SerializedName("suit_rec_condition")
    val suitRecCondition: Boolean = true,
    @SerializedName("user_clothes_count")
    val userClothesCount: Int = 0,
    /**
     * 表示是否继续上传
     */
    @SerializedName("is_continue")
    val isContinue: Boolean = false,
    @SerializedName("user_main_clothes_count")
    val userMainClothesCount: Int = 0,
    @SerializedName("tips")
    val tips: String = "",
    @SerializedName("outfit_list")
    val outfitList: List<PersonalWardrobeItem>? = null,
    @SerializedName("recommend_params")
    val recommendParams: Map<String, String>? = null,
)
