package com.renvozo.wearwow.data.repository

import com.google.gson.annotations.SerializedName

/**
 * 衣服上传 v4 接口响应单项
 */
data class ClothesUploadV4Item(
    @SerializedName("img_url")
    val imgUrl: String = ""
)
