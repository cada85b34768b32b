/*
 * Writes a bitmap to the album on the IO dispatcher, recycles the bitmap whatever the result, and
 * reports the outcome with a toast.
 */
package com.renvozo.wearwow.ui.aimatch

import android.content.Context
import android.graphics.Bitmap
import com.renvozo.wearwow.utils.AlbumSaveHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 将Bitmap保存到相册
 */
internal suspend fun saveToGallery(bitmap: Bitmap, context: Context) {
    val success = withContext(Dispatchers.IO) {
        // Any throwable from the save counts as failure, so the toast still appears.
        try {
            AlbumSaveHelper.saveBitmapWithShareCard(context, bitmap)
        } catch (_: Throwable) {
            false
        }
    }
    // bitmap回收
    if (!bitmap.isRecycled) bitmap.recycle()
    // The save result picks either the success message or the retry message.
    android.widget.Toast.makeText(
        context,
        context.getString(if (success) com.renvozo.wearwow.R.string.profile_save_success else com.renvozo.wearwow.R.string.error_save_retry),
        android.widget.Toast.LENGTH_SHORT
    ).show()
}
