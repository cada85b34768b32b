package com.renvozo.wearwow.ui.outfittryon

import android.net.Uri
import android.widget.Toast
import com.renvozo.wearwow.R
import com.renvozo.wearwow.utils.PickedMediaCacheHelper

/**
 * Copies the URI returned by the album picker into the cache, then opens the crop screen
 * with the cached copy. Shows a toast if the image could not be cached.
 */
internal suspend fun OutfitTryOnActivity.handleAlbumPickerUri(uri: Uri) {
    // The crop screen gets the cached copy, never the picker URI; a null result opens nothing.
    val cached = PickedMediaCacheHelper.cachePickedUri(this, uri)
    if (cached != null) {
        openModelCreateCrop(cached)
    } else {
        Toast.makeText(this, R.string.error_some_images_unavailable, Toast.LENGTH_SHORT).show()
    }
}
