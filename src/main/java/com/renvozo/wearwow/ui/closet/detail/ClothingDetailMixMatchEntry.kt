/*
 * Opens the mix-and-match page for a single clothing item. Each entry point first writes a
 * one-element list to ClothingDetailMixMatchEntryStore and then launches the page with a source
 * tag showing which screen it came from.
 */
package com.renvozo.wearwow.ui.closet.detail

import android.content.Context

import com.renvozo.wearwow.data.model.ClothesDetailData
import com.renvozo.wearwow.ui.closet.model.ClothingItem
import com.renvozo.wearwow.ui.mixmatch.MixMatchEntrySource
import com.renvozo.wearwow.ui.mixmatch.startMixMatch

/**
 * 服装详情「搭配」入口：串联存储与 [startMixMatch]。
 */
object ClothingDetailMixMatchEntry {

    /** 从服饰详情进入：写入当前 detail，再启动搭配页。 */
    fun start(context: Context, detail: ClothesDetailData) {
        // The store is written before the launch so the page can take the item when it starts.
        ClothingDetailMixMatchEntryStore.put(listOf(detail.toClothingItemForMixMatch()))
        context.startMixMatch(MixMatchEntrySource.ClothingDetail)
    }

    /**
     * 从单品穿搭半屏进入：写入当前单品，再启动搭配页。
     */
    fun startFromSingleItemOutfitSheet(context: Context, item: ClothingItem) {
        ClothingDetailMixMatchEntryStore.put(listOf(item))
        context.startMixMatch(MixMatchEntrySource.SingleItemOutfitSheet)
    }
}
