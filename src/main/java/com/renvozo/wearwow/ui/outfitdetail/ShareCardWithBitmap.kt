/*
 * Turns the given bitmap into a share card file in the cache, recycles the bitmap and then, on the
 * main dispatcher, opens the share sheet or shows a failure toast. The bitmap cannot be used after
 * this call.
 */
package com.renvozo.wearwow.ui.outfitdetail

import android.graphics.Bitmap
import android.widget.Toast
import com.renvozo.wearwow.R
import com.renvozo.wearwow.utils.AlbumSaveHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Generate share card from bitmap and launch share sheet. */
internal suspend fun OutfitDetailActivity.shareCardWithBitmap(bitmap: Bitmap) {
    // This runs on the caller's dispatcher, and only the share or toast step switches to Main.
    val cardFile = AlbumSaveHelper.createShareCardToCacheFile(
        context = this,
        source = bitmap,
    )
    if (!bitmap.isRecycled) bitmap.recycle()
    withContext(Dispatchers.Main) {
        // A null result and a missing file are both treated as failure.
        if (cardFile != null && cardFile.exists()) {
            shareCardFile(cardFile)
        } else {
            Toast.makeText(
                this@shareCardWithBitmap,
                getString(R.string.tryon_download_failed),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
