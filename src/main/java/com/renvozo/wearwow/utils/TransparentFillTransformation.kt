/*
 * A Glide bitmap transformation that flattens images with alpha onto a solid backgroundColor,
 * white by default. The cache key, equals and hashCode all include the color, so results with
 * different colors are cached apart.
 */
package com.renvozo.wearwow.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * 透明背景填充变换
 * 
 * 用于将透明 PNG 图片的透明区域填充为背景色（默认白色）
 */
class TransparentFillTransformation(
    private val backgroundColor: Int = Color.WHITE
) : BitmapTransformation() {
    
    companion object {
        private const val ID = "com.renvozo.wearwow.utils.TransparentFillTransformation"
        private val ID_BYTES = ID.toByteArray()
    }
    
    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // 如果图片没有透明度，直接返回原图
        if (!toTransform.hasAlpha()) {
            // Opaque bitmaps are returned unchanged; outWidth and outHeight are never used, so the
            // output keeps the source size.
            return toTransform
        }
        
        // 创建可复用的 Bitmap
        val result = pool.get(
            toTransform.width,
            toTransform.height,
            Bitmap.Config.ARGB_8888
        )
        
        // 使用 Canvas 绘制：先填充背景色，再绘制原图
        val canvas = Canvas(result)
        // The color is drawn first and the source over it, so a fully transparent pixel ends up as
        // backgroundColor.
        canvas.drawColor(backgroundColor)  // 填充背景色
        canvas.drawBitmap(toTransform, 0f, 0f, null)  // 绘制原图（透明区域会透出下面的背景色）
        
        return result
    }
    
    override fun updateDiskCacheKey(messageDigest: java.security.MessageDigest) {
        messageDigest.update(ID_BYTES)
        // The color is hashed as decimal text, so Color.WHITE adds the bytes of "-1".
        messageDigest.update(backgroundColor.toString().toByteArray())
    }
    
    override fun equals(other: Any?): Boolean {
        return other is TransparentFillTransformation && backgroundColor == other.backgroundColor
    }
    
    override fun hashCode(): Int {
        return ID.hashCode() + backgroundColor
    }
}
