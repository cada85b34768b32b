package com.renvozo.wearwow.data.model

import kotlinx.serialization.Serializable

/**
 * 服装上传响应
 */
@Serializable
data class ClothesUploadV2Response(
    val list: List<ClothesItem> = emptyList()
)
