/*
 * Defines the one-off results the scan image selection screen reacts to: closet add success with
 * or without going on to try-on, errors, direct try-on navigation, and the VIP prompt for
 * flattening.
 */
package com.renvozo.wearwow.ui.scanimageselect

import com.renvozo.wearwow.data.model.ClosetClothesItem

/**
 * 扫描图选择页面事件（UI 层事件，供 ViewModel/界面通信用）。
 */
sealed class ScanImageSelectEvent {
    /**
     * items defaults to null, so receivers must handle a success that carries only a count.
     */
    data class AddToClosetSuccess(
        val count: Int,
        val items: List<ClosetClothesItem>? = null
    ) : ScanImageSelectEvent()

    data class ShowError(val message: String) : ScanImageSelectEvent()

    data class NavigateToTryOn(val items: List<ScanImageItem>) : ScanImageSelectEvent()

    /** 平铺功能需要VIP认证 */
    data class ShowFlattenVipAuth(val totalNum: Int) : ScanImageSelectEvent()

    /**
     * 添加到衣橱成功后进入试衣页。
     * @param lastClothesId 最后一件衣服的 id
     * @param items 写入衣橱后的 ClosetClothesItem 列表
     */
    data class AddToClosetAndNavigateToTryOn(
        val count: Int,
        val lastClothesId: String,
        val items: List<ClosetClothesItem>? = null
    ) : ScanImageSelectEvent()
}
