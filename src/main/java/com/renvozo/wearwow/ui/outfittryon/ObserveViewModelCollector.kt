/*
 * Flow collector that disables the favorite button while the collected value is true.
 */
package com.renvozo.wearwow.ui.outfittryon

import kotlinx.coroutines.flow.FlowCollector

/** 收藏按钮状态收集器（合成 Lambda 的实现） */
internal class ObserveViewModelCollector<T>(val activity: OutfitTryOnActivity) :
    FlowCollector<Boolean> {
    override suspend fun emit(isFavorite: Boolean) {
        activity.binding.btnFavorite.isEnabled = !isFavorite
    }
}
