/*
 * Reacts to each try-on image URL: a null or empty URL hides the compare button, otherwise the
 * button shows and the original model image is preloaded.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.view.View
import com.bumptech.glide.Glide
import kotlinx.coroutines.flow.FlowCollector

/** Drives compare-button visibility and the prefetch of the original model image. */
internal class TryOnImageUrlCollector(
    private val activity: OutfitTryOnActivity
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        activity.binding.btnCompare.visibility =
            if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!value.isNullOrEmpty()) {
            activity.originalModelImageUrl?.let { baseUrl ->
                val (w, h) = activity.mainImageLoadSize
                Glide.with(activity).load(baseUrl).preload(w, h)
            }
        }
        activity.updateTryOnDependentUI()
    }
}
