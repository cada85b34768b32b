package com.renvozo.wearwow.ui.dialog

/**
 * 衣橱分类数据
 */
data class MyWardrobeCategory(
    val id: Long,
    val name: String,
    val count: Int,
    val icon: String,
    val isAll: Boolean
)
