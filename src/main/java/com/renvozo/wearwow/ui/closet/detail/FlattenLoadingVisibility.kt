/*
 * Shows or hides the flatten loading overlay from a single loading flag.
 */
package com.renvozo.wearwow.ui.closet.detail

import android.view.View

/** 变平铺 loading 遮罩可见性 */
internal class FlattenLoadingVisibility(private val controller: ClothingDetailController) {
    suspend operator fun invoke(loading: Boolean) {
        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
        controller.binding.layoutFlattenLoadingOverlay.visibility =
            if (loading) View.VISIBLE else View.GONE
    }
}
