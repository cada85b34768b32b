/*
 * Holds a user's profile, body and style settings, price range and model images as a JSON data
 * object. Each renamed property carries a kotlinx.serialization @SerialName and a Gson
 * @SerializedName with the same key, so either library maps the same snake_case keys onto it. Some
 * Kotlin names differ from their keys: sex reads "gender", size reads "clothing_size" and style
 * reads "styles".
 */
package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable and defaults to null, so a payload missing any key still decodes.
 * Unannotated properties such as id, nickname and height use their own names as JSON keys.
 */
@Serializable
data class UserInfo(
    val id: String? = null,
    val nickname: String? = null,
    val avatar: String? = null,
    @SerialName("user_img_key")
    @SerializedName("user_img_key")
    val userImgKey: String? = null,
    @SerialName("user_img")
    @SerializedName("user_img")
    val userImg: String? = null,
    @SerialName("default_model_img")
    @SerializedName("default_model_img")
    val defaultModelImg: String? = null,
    @SerialName("default_model_img_bodydet")
    @SerializedName("default_model_img_bodydet")
    val defaultModelImgBodydet: Int? = null,
    @SerialName("gender")
    @SerializedName("gender")
    val sex: Int? = null,
    @SerialName("clothing_types")
    @SerializedName("clothing_types")
    val clothingType: Int? = null,
    val height: Int? = null,
    @SerialName("clothing_size")
    @SerializedName("clothing_size")
    val size: Int? = null,
    @SerialName("body_shape")
    @SerializedName("body_shape")
    val bodyType: Int? = null,
    @SerialName("styles")
    @SerializedName("styles")
    val style: String? = null,
    @SerialName("min_price")
    @SerializedName("min_price")
    val minPrice: Int? = null,
    @SerialName("max_price")
    @SerializedName("max_price")
    val maxPrice: Int? = null,
    @SerialName("model_img")
    @SerializedName("model_img")
    val modelImg: String? = null,
    @SerialName("model_imgs")
    @SerializedName("model_imgs")
    val modelImgs: List<UserModelImg>? = null,
    @SerialName("sys_model_imgs")
    @SerializedName("sys_model_imgs")
    val sysModelImgs: List<SysModelImg>? = null,
)
