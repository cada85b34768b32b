/*
 * Glide transformation that blurs an image. The source is drawn, downscaled by sampling, onto a
 * pooled bitmap filled with the background color. Three horizontal-plus-vertical box-blur passes
 * then run over its pixel array, approximating a Gaussian, and the result keeps the reduced size.
 * The cache key, equals and hashCode all include radius, sampling and background color, so blurs
 * with different settings are cached apart.
 */
package com.renvozo.wearwow.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * 高斯感模糊：先按 sampling 缩小并铺背景色，再做三次盒式模糊（近似高斯）
 *
 * @param radius 模糊半径（缩小后的像素）
 * @param sampling 缩小倍数
 * @param backgroundColor 透明区域的底色
 */
class BlurTransformation(
    private val radius: Int = 25,
    private val sampling: Int = 1,
    private val backgroundColor: Int = Color.TRANSPARENT
) : BitmapTransformation() {

    companion object {
        private const val ID = "com.renvozo.wearwow.utils.BlurTransformation"
        private const val PASSES = 3
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val sample = sampling.coerceAtLeast(1)
        // Each side is at least one pixel: a 1080x1920 source with sampling 4 gives 270x480.
        val width = (toTransform.width / sample).coerceAtLeast(1)
        val height = (toTransform.height / sample).coerceAtLeast(1)
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(backgroundColor)
        // Scaling the canvas lets the full-size source be drawn at 0,0 and land inside the smaller
        // bitmap.
        canvas.scale(1f / sample, 1f / sample)
        canvas.drawBitmap(toTransform, 0f, 0f, Paint(Paint.FILTER_BITMAP_FLAG))
        // The radius is split across the passes: the default 25 gives 8 per pass, which is a
        // 17-pixel window.
        val r = (radius / PASSES).coerceAtLeast(1)
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        repeat(PASSES) {
            boxBlur(pixels, width, height, r, horizontal = true)
            boxBlur(pixels, width, height, r, horizontal = false)
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }

    /** 一维盒式模糊：每个像素取前后 r 个像素的平均（边缘按边界像素延伸） */
    private fun boxBlur(pixels: IntArray, width: Int, height: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        // Works on a copy of the current row or column, because pixels are overwritten in place
        // while the window still needs the original values.
        val line = IntArray(length)
        val window = 2 * r + 1
        for (l in 0 until lines) {
            for (i in 0 until length) line[i] = pixels[index(l, i, width, horizontal)]
            var a = 0; var red = 0; var g = 0; var b = 0
            // Seeds the window sum for position 0, repeating the edge pixel for indices below 0.
            for (k in -r..r) {
                val c = line[k.coerceIn(0, length - 1)]
                a += c ushr 24; red += (c shr 16) and 0xFF; g += (c shr 8) and 0xFF; b += c and 0xFF
            }
            for (i in 0 until length) {
                pixels[index(l, i, width, horizontal)] =
                    ((a / window) shl 24) or ((red / window) shl 16) or ((g / window) shl 8) or (b / window)
                // Slides the window by one pixel: it drops the pixel leaving on the left and adds
                // the one entering, both clamped to the line ends.
                val out = line[(i - r).coerceIn(0, length - 1)]
                val inc = line[(i + r + 1).coerceIn(0, length - 1)]
                a += (inc ushr 24) - (out ushr 24)
                red += ((inc shr 16) and 0xFF) - ((out shr 16) and 0xFF)
                g += ((inc shr 8) and 0xFF) - ((out shr 8) and 0xFF)
                b += (inc and 0xFF) - (out and 0xFF)
            }
        }
    }

    /**
     * Horizontal lines are rows and vertical lines are columns of the row-major array.
     */
    private fun index(line: Int, i: Int, width: Int, horizontal: Boolean): Int =
        if (horizontal) line * width + i else i * width + line

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((ID + radius + sampling + backgroundColor).toByteArray())
    }

    override fun equals(other: Any?): Boolean =
        other is BlurTransformation && radius == other.radius && sampling == other.sampling &&
            backgroundColor == other.backgroundColor

    override fun hashCode(): Int = ID.hashCode() + radius * 1000 + sampling * 10 + backgroundColor
}
