/*
 * Captures the main image area as a bitmap, from the shown drawable for an ImageView or by
 * rendering any other view, then shares it as a card.
 */
package com.renvozo.wearwow.ui.outfitdetail

import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.renvozo.wearwow.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** 主图分享 */
internal fun CoroutineScope.shareMainImageArea(activity: OutfitDetailActivity, view: View) {
    val bitmap = if (view is ImageView) {
        activity.createBitmapFromDisplayedImage(view)
    } else {
        activity.createBitmapFromView(view)
    }
    // A null bitmap only shows a short toast; no share work is launched.
    if (bitmap == null) {
        Toast.makeText(
            activity, activity.getString(R.string.outfit_detail_share_no_image), Toast.LENGTH_SHORT
        ).show()
        return
    }
    // Capture runs on the calling thread; only the card sharing moves to the IO dispatcher.
    launch(Dispatchers.IO) { activity.shareCardWithBitmap(bitmap) }
}
