/*
 * Draws a view into an ARGB_8888 bitmap of the given size, turns that bitmap into a share card
 * file on the IO dispatcher, and opens the system share chooser for the file. Drawing happens on
 * the calling thread. Writing and recycling happen on IO. The chooser or a failure toast is then
 * shown on Main.
 */
package com.renvozo.wearwow.ui.aimatch

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import com.renvozo.wearwow.R
import com.renvozo.wearwow.utils.AlbumSaveHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 将覆盖层绘制为图片，用 AlbumSaveHelper 生成分享图后分享
 */
internal fun CoroutineScope.shareCardWithCover(
    w: Int,
    h: Int,
    coverView: View,
    context: Context,
    controller: AiMatchController,
) {
    val width = w
    val height = h
    // w and h must be positive or createBitmap throws. Anything the view draws beyond these bounds
    // is clipped.
    val compositeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = android.graphics.Canvas(compositeBitmap)

    // 绘制覆盖层
    coverView.draw(canvas)

    launch(Dispatchers.IO) {
        val shareFile = AlbumSaveHelper.createShareCardToCacheFile(context, compositeBitmap)
        // 生成分享卡片后回收
        if (!compositeBitmap.isRecycled) compositeBitmap.recycle()
        withContext(Dispatchers.Main) {
            if (shareFile != null && shareFile.exists()) {
                // A context that is not a FragmentActivity ends here silently, without the failure
                // toast.
                val activity = context as? FragmentActivity ?: return@withContext
                // The authority must match a FileProvider declared as the package name plus
                // .fileprovider, or getUriForFile throws.
                val shareUri = FileProvider.getUriForFile(
                    activity,
                    "${activity.packageName}.fileprovider",
                    shareFile
                )
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "image/*"
                    putExtra(Intent.EXTRA_STREAM, shareUri)
                    // Lets the receiving app read the content URI without needing storage
                    // permission.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                activity.startActivity(Intent.createChooser(shareIntent, controller.getString(R.string.tryon_share)))
            } else {
                android.widget.Toast.makeText(
                    context,
                    controller.getString(R.string.tryon_download_failed),
                    android.widget.Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
