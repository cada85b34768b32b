/*
 * Draws a cover view onto a white-backed bitmap, writes it as a JPEG cache file on the IO
 * dispatcher, uploads it through PuffManager and opens the wear calendar dialog with the uploaded
 * key. If the upload fails, throws or returns an empty key, the dialog instead gets a path
 * extracted from displayUrl.
 */
package com.renvozo.wearwow.ui.outfitdetail

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import com.renvozo.wearwow.data.model.OutfitDetailResponse
import com.renvozo.wearwow.utils.Constants
import com.renvozo.wearwow.utils.PuffManager
import java.io.ByteArrayOutputStream
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Compress cover view to temp file, upload via Puff, then open calendar dialog with pinUrl fallback.
 */
internal suspend fun OutfitDetailActivity.addToSchedule(
    w: Int,
    h: Int,
    coverView: View,
    data: OutfitDetailResponse,
    displayUrl: String,
) {
    try {
        val coverBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(coverBitmap)
        // JPEG has no alpha channel, so this white fill decides what the transparent parts of the
        // view become.
        canvas.drawColor(Color.WHITE)
        coverView.draw(canvas)
        val uploadResult = withContext(Dispatchers.IO) {
            // The timestamp in the name keeps files from separate calls apart in the cache
            // directory.
            val tempFile = File(cacheDir, "pin_schedule_${System.currentTimeMillis()}.jpg")
            // Any exception from compressing, writing or uploading becomes a null result, which
            // selects the fallback branch below.
            runCatching {
                ByteArrayOutputStream().use { out ->
                    coverBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                    tempFile.writeBytes(out.toByteArray())
                }
                if (!coverBitmap.isRecycled) coverBitmap.recycle()
                try {
                    PuffManager.upload(tempFile.absolutePath)
                } finally {
                    // The temp file is deleted whether the upload returns or throws.
                    tempFile.delete()
                }
            }.getOrNull()
        }
        // For example, a successful upload with an empty key still falls back to the path from
        // displayUrl.
        if (uploadResult?.success == true) {
            val resultKey = uploadResult.key
            if (!resultKey.isNullOrEmpty()) {
                // The URL returned by the upload is preferred, and the caller's displayUrl is used
                // when it is null.
                openWearCalendarDialog(
                    data = data,
                    imageKey = resultKey,
                    displayUrl = uploadResult.url ?: displayUrl
                )
            } else {
                val extractedPath = Constants.extractImagePath(displayUrl)
                openWearCalendarDialog(
                    data = data,
                    imageKey = extractedPath,
                    displayUrl = displayUrl
                )
            }
        } else {
            val fallbackPath = Constants.extractImagePath(displayUrl)
            openWearCalendarDialog(
                data = data,
                imageKey = fallbackPath,
                displayUrl = displayUrl
            )
        }
    } finally {
        // This runs on every path, including when bitmap creation or drawing throws.
        dismissLoading()
    }
}
