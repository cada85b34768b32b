/*
 * Loads the image through Glide as a bitmap capped at 864×864 and saves it with a share card; if
 * no bitmap arrives, it saves from the URL instead.
 */
package com.renvozo.wearwow.ui.closet.detail

import android.content.Context
import android.graphics.Bitmap

import com.bumptech.glide.Glide
import com.renvozo.wearwow.utils.AlbumSaveHelper

import java.util.concurrent.TimeUnit

/** 保存时带分享卡片：先加载位图再走带卡片保存，加载失败则回退到按 URL 带卡片保存 */
internal fun saveImageWithShareCard(ctx: Context, imageUrl: String): Boolean {
    val appCtx = ctx.applicationContext
    val target = Glide.with(appCtx)
        .asBitmap()
        .load(imageUrl)
        .submit(864, 864)
    val bitmap = try {
        // Blocks the calling thread for up to two seconds, and any failure or timeout becomes
        // null, which selects the URL fallback.
        target.get(2, TimeUnit.SECONDS)
    } catch (_: Exception) {
        null
    }
    return try {
        if (bitmap != null) {
            AlbumSaveHelper.saveBitmapWithShareCard(ctx, bitmap)
        } else {
            AlbumSaveHelper.saveImageFromUrlWithShareCard(ctx, imageUrl)
        }
    } finally {
        // Runs whichever save path was taken, even one that throws, so the Glide request is always
        // released.
        Glide.with(appCtx).clear(target)
    }
}
