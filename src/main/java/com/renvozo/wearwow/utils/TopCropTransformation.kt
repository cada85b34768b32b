/*
 * Glide transformation that scales the image to cover the target size while keeping its top edge
 * and centering it horizontally. It has no parameters, so every instance is equal and shares one
 * cache key.
 */
package com.renvozo.wearwow.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * 顶部对齐裁剪：等比缩放铺满目标尺寸，水平居中、保留顶部（人像头部不被裁掉）
 */
class TopCropTransformation : BitmapTransformation() {

    companion object {
        private const val ID = "com.renvozo.wearwow.utils.TopCropTransformation"
        private val ID_BYTES = ID.toByteArray()
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // A source that already has the target size needs no work, so the input itself is
        // returned.
        if (toTransform.width == outWidth && toTransform.height == outHeight) return toTransform
        // The larger ratio covers both sides. A 1000x2000 image going into 500x500 scales by 0.5
        // to 500x1000 and keeps the top 500 rows. A 2000x1000 image becomes 1000x500 with dx -250.
        val scale = maxOf(outWidth.toFloat() / toTransform.width, outHeight.toFloat() / toTransform.height)
        val dx = (outWidth - toTransform.width * scale) / 2f
        val matrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate(dx, 0f)
        }
        val result = pool.get(outWidth, outHeight, toTransform.config ?: Bitmap.Config.ARGB_8888)
        result.setHasAlpha(toTransform.hasAlpha())
        Canvas(result).drawBitmap(toTransform, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }

    override fun equals(other: Any?): Boolean = other is TopCropTransformation

    override fun hashCode(): Int = ID.hashCode()
}
