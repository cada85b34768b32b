/*
 * Shows a short toast for a favorite toggle result, then clears the feedback in the view model;
 * null means nothing is pending.
 */
package com.renvozo.wearwow.ui.aimatch

import android.widget.Toast
import com.renvozo.wearwow.R

/** Toast 收藏操作结果并 clear。 */
internal class FavoriteToastCollector(private val controller: AiMatchController) {
    suspend operator fun invoke(success: Boolean?) {
        success?.let {
            // True picks the success string, false the cancel string.
            val msg = controller.getString(if (it) R.string.tryon_favorite_success else R.string.tryon_favorite_cancel)
            Toast.makeText(controller.binding.root.context, msg, Toast.LENGTH_SHORT).show()
            controller.viewModel.clearCollectFeedback()
        }
    }
}
