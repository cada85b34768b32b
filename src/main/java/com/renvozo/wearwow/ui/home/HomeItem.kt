/*
 * Holds the display data for one home-feed card. Width and height default to 100, so an item built
 * without dimensions reports a square ratio of height over width.
 */
package com.renvozo.wearwow.ui.home

/**
 * 首页 Feed 数据模型
 */
data class HomeItem(
    val id: String,
    val title: String,
    val imageUrl: String,
    val imageWidth: Float = 100f,  // 图片的原始宽度（用于计算比例）
    val imageHeight: Float = 100f, // 图片的原始高度（用于计算比例）
    val brand: String? = null,      // 品牌名称
    val description: String? = null, // 商品描述
    val price: String? = null,      // 价格
    val discount: String? = null,    // 折扣信息
    val isFavorite: Boolean = false  // 是否已收藏
) {
    /** 计算图片的高宽比（height/width），宽度无效时返回 1 */
    fun getImageAspectRatio(): Float {
        return if (imageWidth > 0) {
            // For example, a width of 200 and a height of 300 gives 1.5.
            imageHeight / imageWidth
        } else {
            1f
        }
    }
}
