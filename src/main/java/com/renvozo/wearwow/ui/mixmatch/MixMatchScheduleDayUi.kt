package com.renvozo.wearwow.ui.mixmatch

/** 保存成功排期中的单日格 */
data class MixMatchScheduleDayUi(
    val dateStr: String,
    val dayOfMonthText: String,
    val thumbUrl: String?,
    val isEmptySlot: Boolean,
    val isToday: Boolean,
)
