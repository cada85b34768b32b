/*
 * Turns each favorite-toggle result into a short Toast: true shows the success text, false shows
 * the cancel text, and null, the cleared state, shows nothing.
 */
package com.renvozo.wearwow.ui.home

import android.widget.Toast
import com.renvozo.wearwow.R
import kotlinx.coroutines.flow.FlowCollector

/** 收藏/取消收藏操作的 Toast 提示 */
internal class FavoriteToastCollector<T>(private val fragment: HomeFragment) : FlowCollector<Boolean?> {
    override suspend fun emit(isFavorite: Boolean?) {
        // After each Toast the message is reset, so the null that follows is ignored here.
        if (isFavorite != null) {
            val message = if (isFavorite) {
                fragment.getString(R.string.tryon_favorite_success)
            } else {
                fragment.getString(R.string.tryon_favorite_cancel)
            }
            Toast.makeText(fragment.context, message, Toast.LENGTH_SHORT).show()
            // 清除成功消息，避免重复显示
            fragment.viewModel.clearCollectSuccessMessage()
        }
    }
}
