/*
 * Builds a calendar pin from a planned outfit and replaces its image with the display image when
 * one applies.
 */
package com.renvozo.wearwow.data.model

/**
 * 日历计划钉：以详情转换结果为基础；有展示图且（非套装或含画布布局）时，用展示图作钉图。
 */
fun WearCalendarOutfitItem.toPersonalWardrobeItemForSchedulePin(): PersonalWardrobeItem {
    val fromDetail = toOutfitDetailResponse().toPersonalWardrobeItemForPin()
    val imgPinUrl = displayImageUrl()?.takeIf { it.isNotBlank() }
    // For example, two items with canvas_data "[]" keep the detail image, while a single item with
    // img_url uses that image.
    return when {
        !imgPinUrl.isNullOrBlank() &&
            (!shouldUseScheduleSuitPin() || hasScheduleCanvasLayoutFromApi()) ->
            fromDetail.copy(imgUrl = imgPinUrl)
        else -> fromDetail
    }
}
