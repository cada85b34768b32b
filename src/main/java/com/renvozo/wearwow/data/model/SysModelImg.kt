package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 系统模特照片数据
 */
@Serializable
data class SysModelImg(
    /** 图片访问地址 */
    val url: String? = null,
    /** 图片存储 key */
    val key: String? = null,
    /** 展示用照片访问地址 */
    @SerializedName("show_url")
    @SerialName("show_url")
    val showUrl: String? = null,
    /** 人体检测标记 */
    val bodydet: Int? = null,
    /** 是否被选中使用 */
    val selected: Boolean? = null,
    /** 尺码 */
    @SerializedName("clothing_size")
    @SerialName("clothing_size")
    val clothingSize: String? = null,
    /** 身体描述文字 */
    @SerializedName("body_desc")
    @SerialName("body_desc")
    val bodyDesc: String? = null,
    /** 身材数据 */
    @SerializedName("body_shape")
    @SerialName("body_shape")
    val bodyShape: BodyShapeInfo? = null
)
