package com.renvozo.wearwow.ui.aimatch

import android.content.Context
import android.graphics.Bitmap

import com.renvozo.wearwow.utils.PuffManager
import com.renvozo.wearwow.utils.UploadResult

import java.io.ByteArrayOutputStream
import java.io.File

// Writes the bitmap as a JPEG to the cache dir and uploads it; returns null on any failure.
internal suspend fun uploadScheduleImage(ctx: Context, bitmap: Bitmap): UploadResult? {
    // The millisecond timestamp keeps file names apart between calls.
    val tempFile = File(ctx.cacheDir, "pin_schedule_${System.currentTimeMillis()}.jpg")
    return runCatching {
        ByteArrayOutputStream().use { baos ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos)
            tempFile.writeBytes(baos.toByteArray())
        }
        // Once the JPEG is written, the caller's bitmap is recycled, so it must not be drawn or
        // reused after this call.
        if (!bitmap.isRecycled) bitmap.recycle()
        // The temp file is deleted only after the upload call returns or throws.
        PuffManager.upload(tempFile.absolutePath)
    }.also { tempFile.delete() }.getOrNull()
}
