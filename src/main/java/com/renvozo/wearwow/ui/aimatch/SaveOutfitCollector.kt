/*
 * Toasts a saved-to-outfits message for a true save result, then clears the result; null means
 * nothing is pending.
 */
package com.renvozo.wearwow.ui.aimatch

import android.widget.Toast
import com.renvozo.wearwow.R

/** Toast 保存搭配结果并 clear。 */
internal class SaveOutfitCollector(private val controller: AiMatchController) {
    suspend operator fun invoke(success: Boolean?) {
        success?.let {
            // False shows no toast but is still cleared below.
            if (it) {
                Toast.makeText(controller.binding.root.context, controller.getString(R.string.saved_to_outfits), Toast.LENGTH_SHORT).show()
            }
            controller.viewModel.clearSaveOutfitSuccess()
        }
    }
}
