/*
 * One-off UI events from the outfit image recognition flow: add a matted sticker, or show a toast
 * from a string resource or from raw text.
 */
package com.renvozo.wearwow.ui.mixmatch

import androidx.annotation.StringRes

/**
 * 混搭穿搭图识别流程对 UI 的一次性事件（Toast、贴纸添加）。
 */
sealed interface MixMatchOutfitImageUiEvent {
    data class AddSticker(
        val mattingImageUrl: String,
        val wearImageKey: String,
    ) : MixMatchOutfitImageUiEvent
    data class ToastRes(@StringRes val resId: Int) : MixMatchOutfitImageUiEvent
    data class ToastText(val message: String) : MixMatchOutfitImageUiEvent
}
