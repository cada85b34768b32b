package com.renvozo.wearwow.data.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 衣柜中的衣服的item
 */
data class WardrobeClothesItem(
    /**
     * 衣服id
     */
    @SerializedName("id")
    val id: Int? = null,
    /**
     * 衣服的完整图url地址
     */
    @SerializedName("img_url")
    val imgUrl: String? = null,
    /**
     * 缩略图url地址
     */
    @SerializedName("tb_url")
    val tbUrl: String? = null,
    /**
     * 完整图key
     */
    @SerializedName("img_key")
    val imgKey: String? = null,
    /**
     * 衣服标记
     */
    @SerializedName("clothing")
    val clothing: Int = 0,
    /**
     * 材质是否需要展示
     */
    @SerializedName("material_show")
    val materialShow: Int = 0,
    /**
     * 图片尺寸信息
     */
    @SerializedName("image")
    val image: WardrobeClothesItemImage? = null,
    /**
     * 部位
     */
    @SerializedName("part")
    val part: Int = 0
) : Serializable {
    
    /**
     * 获取图片宽度，默认值为1
     */
    fun getImageWidth(): Float = image?.width ?: 1f
    
    /**
     * 获取图片高度，默认为1
     */
    fun getImageHeight(): Float = image?.height ?: 1f
}
