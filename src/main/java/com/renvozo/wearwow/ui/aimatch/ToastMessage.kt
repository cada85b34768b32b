/*
 * Holds a toast message as a string resource id or literal text.
 */
package com.renvozo.wearwow.ui.aimatch

sealed class ToastMessage {
    data class Res(val resId: Int) : ToastMessage()
    data class Text(val value: String) : ToastMessage()
}
