/*
 * Lists where the mix-and-match screen was opened from. The ViewModel chooses its preselected-item
 * store and restore behaviour from this value.
 */
package com.renvozo.wearwow.ui.mixmatch

/** 换搭页入口来源 */
enum class MixMatchEntrySource {
    ClosetFab,
    HomeAddSheet,
    ClosetSingleItemTab,
    ClothingDetail,
    SingleItemOutfitSheet,
    ClosetOutfitTab,
    Schedule,
    OutfitCard,
    OutfitDetail,
    ScheduleOutfitPhoto,
    ScheduleWardrobePick,
}
