package com.renvozo.wearwow.ui.mixmatch

/**
 * 混搭页保存相关事件
 */
sealed interface MixMatchSaveEvent {

    /** 未选衣物 */
    data object NeedSelectClothes : MixMatchSaveEvent

    /** 搭配未达到最低组合要求 */
    data object NeedMinimumOutfitComposition : MixMatchSaveEvent

    /** 已请求保存 */
    data object Requested : MixMatchSaveEvent
}
