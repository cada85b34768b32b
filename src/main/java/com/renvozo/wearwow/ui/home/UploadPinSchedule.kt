/*
 * Compresses a bitmap to JPEG at quality 90 in a timestamped cache file, uploads that file through
 * PuffManager and returns the result, or returns null on any failure except cancellation.
 */
package com.renvozo.wearwow.ui.home

import android.graphics.Bitmap
import com.renvozo.wearwow.utils.PuffManager
import com.renvozo.wearwow.utils.UploadResult
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.coroutines.cancellation.CancellationException

/** 将日程 Bitmap 写入缓存文件并通过 PuffManager 上传，失败时返回 null */
internal suspend fun uploadPinSchedule(fragment: HomeFragment, bitmap: Bitmap): UploadResult? {
    val file = File(fragment.requireContext().cacheDir, "pin_schedule_${System.currentTimeMillis()}.jpg")
    return try {
        ByteArrayOutputStream().use { stream ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
            file.writeBytes(stream.toByteArray())
        }
        // After a successful write the bitmap is recycled, so callers must not reuse it.
        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }
        val result = PuffManager.upload(file.absolutePath)
        file.delete()
        result
    } catch (e: Throwable) {
        // Rethrowing lets cancellation stop the coroutine; finally still deletes the file.
        if (e is CancellationException) throw e
        null
    } finally {
        file.delete()
    }
}
