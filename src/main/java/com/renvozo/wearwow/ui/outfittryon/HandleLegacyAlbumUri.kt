package com.renvozo.wearwow.ui.outfittryon

import android.net.Uri
import android.widget.Toast
import com.renvozo.wearwow.R
import com.renvozo.wearwow.utils.PickedMediaCacheHelper

/**
 * Legacy album launcher callback. Same handling as [handleAlbumPickerUri]: the picked URI is
 * cached first, then the crop screen is opened with the cached copy.
 */
internal suspend fun OutfitTryOnActivity.handleLegacyAlbumUri(uri: Uri) {
    val cached = PickedMediaCacheHelper.cachePickedUri(this, uri)
    // A null cache result skips the crop screen and only shows the unavailable-images toast.
    if (cached != null) {
        openModelCreateCrop(cached)
    } else {
        Toast.makeText(this, R.string.error_some_images_unavailable, Toast.LENGTH_SHORT).show()
    }
}
