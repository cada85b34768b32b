/*
 * Shows each non-null error message as a short Toast and then clears it in the view model.
 */
package com.renvozo.wearwow.ui.home

import android.widget.Toast
import kotlinx.coroutines.flow.FlowCollector

/** 响应错误消息并通过 Toast 提示用户后清除错误消息 */
internal class ErrorToastCollector<T>(private val fragment: HomeFragment) : FlowCollector<String?> {
    override suspend fun emit(errorMessage: String?) {
        // Null means no pending error, so the cleared state shows nothing.
        if (errorMessage != null) {
            Toast.makeText(fragment.context, errorMessage, Toast.LENGTH_SHORT).show()
            // 清除错误消息，避免重复显示
            fragment.viewModel.clearCollectError()
        }
    }
}
