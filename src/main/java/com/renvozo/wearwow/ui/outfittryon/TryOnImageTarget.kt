/*
 * Glide target that places a loaded try-on image into the activity's main image view. On success
 * it can commit a snapshot for imageUrl, and on failure it can roll back to the last committed
 * snapshot. The two flags choose which of these happen. Each callback clears
 * activity.mainImageTarget only while it still refers to this instance, so a newer request's
 * target is never cleared by an older one.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class TryOnImageTarget(
    width: Int,
    height: Int,
    private val activity: OutfitTryOnActivity,
    private val commitSnapshotOnSuccess: Boolean,
    private val imageUrl: String,
    private val rollbackOnFailure: Boolean
) : CustomTarget<Drawable>(width, height) {

    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        activity.hideLoading()
        activity.viewModel.hideLoading()
        activity.binding.ivMainImage.setImageDrawable(resource)
        if (commitSnapshotOnSuccess) {
            activity.commitCurrentTryOnSnapshot(imageUrl)
        }
        if (activity.mainImageTarget === this) {
            activity.mainImageTarget = null
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        if (activity.mainImageTarget === this) {
            activity.mainImageTarget = null
        }
        // The current cache entry is dropped before restoring the committed snapshot; loading is
        // not hidden in this branch.
        if (rollbackOnFailure) {
            activity.viewModel.removeTryOnCache(activity.currentTryOnCacheKey())
            activity.rollbackToCommittedTryOnSnapshot()
        } else {
            activity.hideLoading()
            activity.viewModel.hideLoading()
        }
    }

    /**
     * The request was cancelled or replaced, so only the activity's reference is released; the
     * image and loading state are left unchanged.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        if (activity.mainImageTarget === this) {
            activity.mainImageTarget = null
        }
    }
}
