/*
 * Produces a share card file or a gallery save for a personal wardrobe item, trying the
 * server-side share image URL first and falling back to drawing the on-screen cover view into a
 * bitmap. Both public entry points resolve the URL through resolvedShareImageUrl and run the
 * network and disk work on the IO dispatcher. They fall back to the screenshot when there is no
 * URL, or when the remote attempt gives no file or returns false. The fallback needs a laid-out
 * view, and the temporary bitmap is recycled once saving ends.
 */
package com.renvozo.wearwow.ui.closet

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.data.model.shareCoverImageUrlOrNull
import com.renvozo.wearwow.utils.AlbumSaveHelper
import com.renvozo.wearwow.utils.Constants
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** 个人衣橱封面分享卡：优先使用服务端 shareImageUrl 经 AlbumSaveHelper 生成，失败时回退为封面 View 截图。 */
object OutfitShareCardHelper {

    /**
     * Returns null when the item has no share cover URL or it is blank; otherwise the value is
     * passed through Constants.ensureImageUrl.
     */
    fun resolvedShareImageUrl(item: com.renvozo.wearwow.data.model.PersonalWardrobeItem): String? {
        val u = item.shareCoverImageUrlOrNull()?.takeIf { it.isNotBlank() } ?: return null
        return Constants.ensureImageUrl(u)
    }

    suspend fun createShareCardFile(
        context: Context,
        item: com.renvozo.wearwow.data.model.PersonalWardrobeItem,
        coverView: View
    ): File? {
        // A null result, or a returned file that no longer exists on disk, drops through to the
        // screenshot path instead of failing.
        resolvedShareImageUrl(item)?.takeIf { it.isNotBlank() }?.let { url ->
            val remote = withContext(Dispatchers.IO) {
                AlbumSaveHelper.createShareCardToCacheFileFromUrl(context, url)
            }
            if (remote != null && remote.exists()) return remote
        }
        return createShareCardFileFromViewScreenshot(context, coverView)
    }

    private suspend fun createShareCardFileFromViewScreenshot(context: Context, coverView: View): File? {
        val width = coverView.width
        val height = coverView.height
        // A view that has not been measured or is collapsed has zero width or height, and
        // Bitmap.createBitmap rejects that, so null is returned.
        if (width <= 0 || height <= 0) return null
        val bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // Drawing runs on the caller's dispatcher before the switch to IO, so only the file write
        // leaves that thread.
        coverView.draw(Canvas(bm))
        return try {
            withContext(Dispatchers.IO) {
                AlbumSaveHelper.createShareCardToCacheFile(context, bm, Color.WHITE)
            }
        } finally {
            // Runs whether the save returned or threw, so the full-size ARGB bitmap is freed
            // either way.
            if (!bm.isRecycled) bm.recycle()
        }
    }

    /** 保存相册：与分享一致，优先服务端 shareImageUrl，失败时回退为封面 View 截图。 */
    suspend fun saveCoverToGallery(
        context: Context,
        item: com.renvozo.wearwow.data.model.PersonalWardrobeItem,
        coverView: View
    ): Boolean {
        resolvedShareImageUrl(item)?.takeIf { it.isNotBlank() }?.let { url ->
            val ok = withContext(Dispatchers.IO) {
                AlbumSaveHelper.saveImageFromUrlWithShareCard(context, url)
            }
            // A false result from the remote save falls through to saving a screenshot of the
            // view.
            if (ok) return true
        }
        val width = coverView.width
        val height = coverView.height
        if (width <= 0 || height <= 0) return false
        val bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        coverView.draw(Canvas(bm))
        return try {
            withContext(Dispatchers.IO) {
                AlbumSaveHelper.saveBitmapWithShareCard(context, bm)
            }
        } finally {
            if (!bm.isRecycled) bm.recycle()
        }
    }
}
