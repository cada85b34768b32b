/*
 * Applies loaded clothing detail to the screen through the controller, or shows a placeholder
 * while no data is present.
 */
package com.renvozo.wearwow.ui.closet.detail

import android.view.View

import com.renvozo.wearwow.data.model.ClothesDetailData

internal class ClothesDetailHandler(private val controller: ClothingDetailController) {
    suspend operator fun invoke(data: ClothesDetailData?) {
        if (data != null) {
            controller.binding.layoutButtonsLayoutTryon.visibility = View.VISIBLE
            controller.setLayoutAndTryOnButtonsEnabled(true)
            controller.updateUI(data)
            controller.updateFlattenButton(data)
        } else {
            controller.binding.layoutButtonsLayoutTryon.visibility = View.VISIBLE
            controller.setLayoutAndTryOnButtonsEnabled(false)
            controller.setLoadingPlaceholder()
        }
    }
}
