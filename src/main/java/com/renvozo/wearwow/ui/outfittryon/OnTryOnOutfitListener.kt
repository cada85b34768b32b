package com.renvozo.wearwow.ui.outfittryon

/**
 * 试穿列表 item 点击后的回调：
 * @param id 试穿时使用的 id
 * @param isSingleItem 是否是单品试穿
 * @param isInspoItem 是否为灵感试穿
 * @param inspoImgKey 灵感试穿时的图片 key
 */
interface OnTryOnOutfitListener {
    /**
     * Every parameter except id has a default, so callers may pass only the id.
     */
    fun onTryOnOutfit(
        id: String,
        isSingleItem: Boolean = false,
        isCollected: Boolean? = null,
        wearImageKey: String? = null,
        isInspoItem: Boolean = false,
        inspoImgKey: String? = null,
        isSingleOutfit: Boolean = false
    )
}
