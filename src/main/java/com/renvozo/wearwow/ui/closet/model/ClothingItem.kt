package com.renvozo.wearwow.ui.closet.model

/**
 * 衣橱衣物项
 */
data class ClothingItem(
    val id: String,
    val imageUrl: String,
    val categoryId: String,       // 大类（全部/上装/下装/...）
    val subCategoryId: String,    // 小类（短袖/牛仔裤/...）
    val usageCount: Int = 0,       // 穿着次数
    val purchaseDate: String = ""  // 添加日期
)
