/*
 * Turns a drawn view into an uploaded image and passes the result to the controller's wear
 * calendar dialog, using either the uploaded key or a fallback path. Only the upload runs on the
 * IO dispatcher; the drawing and the dialog calls stay on the caller's context.
 */
package com.renvozo.wearwow.ui.aimatch

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View

import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.utils.Constants

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Renders the cover view, uploads it and opens the wear calendar dialog; if the upload fails,
// the existing url or the first clothes image is used instead.
internal suspend fun runWearCalendarDialog(
    w: Int,
    h: Int,
    coverView: View,
    controller: AiMatchController,
    item: PersonalWardrobeItem,
    existingUrl: String?,
    ctx: Context
) {
    try {
        // w and h must be positive or createBitmap throws; the finally block still resets the
        // uploading flag then.
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        coverView.draw(canvas)
        val uploadResult = withContext(Dispatchers.IO) {
            uploadScheduleImage(ctx, bitmap)
        }
        if (uploadResult != null && uploadResult.success && !uploadResult.key.isNullOrEmpty()) {
            controller.openWearCalendarDialog(item, uploadResult.key, uploadResult.url ?: "")
        } else {
            val url = existingUrl ?: item.items?.firstOrNull()?.imgUrl ?: ""
            val path = Constants.extractImagePath(url)
            controller.openWearCalendarDialog(item, path, url)
        }
    } finally {
        // Runs after success, fallback or an exception, so the uploading state is always cleared.
        controller.viewModel.setUploadingForSchedule(false)
    }
}
