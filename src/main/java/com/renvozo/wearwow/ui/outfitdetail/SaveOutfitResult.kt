/*
 * Shows a saved or failed toast for a save-outfit result and then clears that result in the view
 * model, while a null result does nothing.
 */
package com.renvozo.wearwow.ui.outfitdetail

import android.widget.Toast
import com.renvozo.wearwow.R

internal fun OutfitDetailActivity.onSaveOutfitResult(saved: Boolean?) {
    saved?.let {
        Toast.makeText(
            this,
            getString(if (it) R.string.saved_to_outfits else R.string.profile_save_failed),
            Toast.LENGTH_SHORT
        ).show()
        viewModel.clearSaveOutfitSuccess()
    }
}
