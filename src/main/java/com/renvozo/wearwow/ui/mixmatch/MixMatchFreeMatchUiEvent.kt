/*
 * Sealed set of UI messages carrying a string resource id or literal text.
 */
package com.renvozo.wearwow.ui.mixmatch

sealed interface MixMatchFreeMatchUiEvent {
    data class ToastRes(val resId: Int) : MixMatchFreeMatchUiEvent
    data class ToastText(val message: String) : MixMatchFreeMatchUiEvent
}
