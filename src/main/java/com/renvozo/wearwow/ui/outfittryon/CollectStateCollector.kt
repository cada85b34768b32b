package com.renvozo.wearwow.ui.outfittryon

import android.widget.Toast
import com.renvozo.wearwow.R
import kotlinx.coroutines.flow.FlowCollector

/**
 * Applies a collect result: updates the shared collected flag and the committed snapshot,
 * switches the `btnFavorite` icon, shows the confirmation toast and clears the message.
 */
internal class CollectStateCollector(
    private val activity: OutfitTryOnActivity
) : FlowCollector<Boolean?> {
    override suspend fun emit(value: Boolean?) {
        // Null means no pending result and is skipped entirely.
        value?.let { isFavorite ->
            activity.sharedViewModel.setCurrentItemIsCollected(isFavorite)
            activity.refreshCommittedTryOnSnapshotIfNeeded()
            activity.binding.btnFavorite.setImageResource(
                if (isFavorite) R.drawable.ic_star_fill_selected else R.drawable.ic_star_fill
            )
            Toast.makeText(
                activity,
                activity.getString(if (isFavorite) R.string.tryon_favorite_success else R.string.tryon_favorite_cancel),
                Toast.LENGTH_SHORT
            ).show()
            // The message is cleared after the toast, so later null emissions show nothing until
            // the next result arrives.
            activity.viewModel.clearCollectSuccessMessage()
        }
    }
}
