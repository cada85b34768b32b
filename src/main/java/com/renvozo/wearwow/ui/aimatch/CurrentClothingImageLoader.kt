/*
 * Loads the current clothing image URL into its image view with Glide, scaled to fit inside; an
 * empty URL leaves the view unchanged.
 */
package com.renvozo.wearwow.ui.aimatch

import com.bumptech.glide.Glide

/** 加载「当前选择」服装大图。 */
internal class CurrentClothingImageLoader(private val controller: AiMatchController) {
    suspend operator fun invoke(imageUrl: String) {
        if (imageUrl.isNotEmpty()) {
            // Glide is bound to the root view's context, so the request follows that context's
            // lifecycle.
            Glide.with(controller.binding.root.context)
                .load(imageUrl)
                .centerInside()
                .into(controller.binding.ivCurrentClothing)
        }
    }
}
