/*
 * Renders coverView into a w×h bitmap, writes it to a cache file off the main thread and opens the
 * system share chooser with a FileProvider URI for it. When no file comes back, it shows a
 * download-failed toast instead.
 */
package com.renvozo.wearwow.ui.schedule

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.Toast
import androidx.core.content.FileProvider
import com.renvozo.wearwow.R
import com.renvozo.wearwow.utils.AlbumSaveHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 分享排期封面截图
 */
suspend fun ScheduleActivity.performScheduleShare(w: Int, h: Int, coverView: View) {
    val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // Anything the view draws outside w by h is clipped by the canvas.
    coverView.draw(canvas)
    val file = withContext(Dispatchers.IO) {
        val f = AlbumSaveHelper.createShareCardToCacheFile(this@performScheduleShare, bitmap)
        // Recycled once the save call returns, whether or not it succeeded, because only the file
        // is used after this.
        if (!bitmap.isRecycled) bitmap.recycle()
        f
    }
    if (file != null && file.exists()) {
        val uri = FileProvider.getUriForFile(this@performScheduleShare, "${packageName}.fileprovider", file)
        val share = Intent(Intent.ACTION_SEND).apply {
            type = "image/*"
            putExtra(Intent.EXTRA_STREAM, uri)
            // Lets the receiving app read the content URI.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(Intent.createChooser(share, getString(R.string.tryon_share)))
    } else {
        Toast.makeText(this@performScheduleShare, getString(R.string.tryon_download_failed), Toast.LENGTH_SHORT).show()
    }
}
