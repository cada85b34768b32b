/*
 * Host callback that asks its implementer to hide the full-image view.
 */
package com.renvozo.wearwow.ui.outfittryon

interface OnViewFullImageHost {
    fun hideViewFullImage()
}
