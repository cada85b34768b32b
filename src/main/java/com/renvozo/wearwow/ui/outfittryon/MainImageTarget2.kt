/*
 * Same behaviour as MainImageTarget1: a Glide target with a fixed requested size that writes the
 * loaded drawable, or the placeholder on clear, into the activity's main image view.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/** 主展示图加载完成 */
class MainImageTarget2(
    centerCropWidth: Int,
    centerCropHeight: Int,
    private val activity: OutfitTryOnActivity
) : CustomTarget<Drawable>(centerCropWidth, centerCropHeight) {
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        // No transition is applied, so the drawable is set directly.
        activity.binding.ivMainImage.setImageDrawable(resource)
    }
    /**
     * On clear, the view shows the placeholder instead of its last drawable.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        activity.binding.ivMainImage.setImageDrawable(placeholder)
    }
}
