/*
 * Caches the image returned by the legacy album flow and opens cropping on the cached file, or
 * shows an error toast when caching yields null.
 */
package com.renvozo.wearwow.ui.mine.mymodels

import android.net.Uri
import android.widget.Toast
import com.renvozo.wearwow.R
import com.renvozo.wearwow.utils.PickedMediaCacheHelper

internal suspend fun handleLegacyAlbumResult(activity: MyModelsActivity, uri: Uri) {
    val cachedFilePath = PickedMediaCacheHelper.cachePickedUri(activity, uri)
    if (cachedFilePath != null) {
        activity.openCrop(cachedFilePath)
    } else {
        Toast.makeText(activity, R.string.error_some_images_unavailable, Toast.LENGTH_SHORT).show()
    }
}
