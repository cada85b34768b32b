/*
 * Refreshes the personal wardrobe when an edited-from-detail event carries a trimmed, non-blank id
 * that matches any wardrobe item's tryOnOutfitId or clothesId. Other events and blank ids are
 * ignored.
 */
package com.renvozo.wearwow.ui.home

import com.renvozo.wearwow.utils.AppEvent
import kotlinx.coroutines.flow.FlowCollector

/** 详情内编辑衣搭后 [AppEvent.OutfitEditedFromDetail] 触发个人衣橱刷新 */
internal class OutfitEditedCollector(private val viewModel: HomeViewModel) : FlowCollector<AppEvent> {
    override suspend fun emit(value: AppEvent) {
        if (value is AppEvent.OutfitEditedFromDetail) {
            val changedId = value.outfitId.trim()
            if (changedId.isEmpty()) return
            val touched = viewModel.personalWardrobeList.any { item ->
                item.tryOnOutfitId == changedId || item.clothesId == changedId
            }
            if (touched) viewModel.loadPersonalWardrobe(true)
        }
    }
}
