/*
 * Snapshots a view into a white-backed bitmap, uploads it on the IO dispatcher, then opens the
 * wear calendar dialog with the upload's key and URL, or a fallback path and URL.
 */
package com.renvozo.wearwow.ui.home

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.utils.Constants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HomeFragment.uploadWearCalendarCover(
    coverView: View,
    item: PersonalWardrobeItem,
    existingUrl: String
) {
    try {
        // A zero width or height makes createBitmap throw, which skips the dialog.
        val coverBitmap = Bitmap.createBitmap(coverView.width, coverView.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(coverBitmap)
        canvas.drawColor(Color.WHITE)
        coverView.draw(canvas)

        val uploadResult = withContext(Dispatchers.IO) {
            uploadPinSchedule(this@uploadWearCalendarCover, coverBitmap)
        }
        val coverUploadKey = uploadResult?.key
        val coverImagePath: String
        val displayUrl: String

        // Upload counts only when it succeeded and returned a non-empty key.
        if (uploadResult?.success == true && !coverUploadKey.isNullOrEmpty()) {
            coverImagePath = coverUploadKey
            displayUrl = uploadResult.url ?: existingUrl
        } else {
            // Fallback order is the blank-checked existingUrl, then the first item image, then "".
            displayUrl = existingUrl.takeIf { it.isNotBlank() }
                ?: item.items?.firstOrNull()?.imgUrl
                ?: ""
            coverImagePath = Constants.extractImagePath(displayUrl)
        }

        openWearCalendarDialog(
            item,
            coverImagePath,
            displayUrl
        )
    } finally {
        // Loading is dismissed whether the dialog opened or an exception escaped.
        dismissLoading()
    }
}
