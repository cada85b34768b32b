/*
 * Turns a pending toast message, either literal text or a string resource, into a short toast,
 * then clears it in the view model.
 */
package com.renvozo.wearwow.ui.aimatch

import android.widget.Toast

/** 展示统一 Toast 并 clear。 */
internal class ToastMessageCollector(private val controller: AiMatchController) {
    suspend operator fun invoke(message: ToastMessage?) {
        message?.let {
            val text = when (it) {
                is ToastMessage.Text -> it.value
                is ToastMessage.Res -> try {
                    // A failed resource lookup falls back to empty text instead of throwing out of
                    // the collector.
                    controller.getString(it.resId)
                } catch (_: Exception) {
                    ""
                }
                else -> ""
            }
            // The toast is shown even when the text ended up empty.
            Toast.makeText(controller.binding.root.context, text, Toast.LENGTH_SHORT).show()
            controller.viewModel.clearToastMessage()
        }
    }
}
