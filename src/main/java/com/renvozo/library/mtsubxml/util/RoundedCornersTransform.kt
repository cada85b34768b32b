/*
 * The source is drawn through a BitmapShader into a pooled bitmap of its own size, first as one
 * rounded rectangle and then with squares over the unchosen corners. The cache key, equals and
 * hashCode are all built from the same radius and four flags, so Glide keeps results of different
 * shapes apart.
 */
package com.renvozo.library.mtsubxml.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide transformation that rounds only the chosen corners of the image by radius pixels.
 */
class RoundedCornersTransform(
    context: Context,
    private val radius: Int,
    private val leftTop: Boolean,
    private val rightTop: Boolean,
    private val leftBottom: Boolean,
    private val rightBottom: Boolean,
) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val result = pool.get(toTransform.width, toTransform.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // Because the paint carries the image as a shader, any shape drawn with it fills in the
        // source pixels at that place, and this is what lets the later squares restore corners.
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val w = toTransform.width.toFloat()
        val h = toTransform.height.toFloat()
        val r = radius.toFloat()
        // Example: a 200 by 100 image with radius 16 loses each corner along a 16 pixel arc; with
        // leftTop false the square from 0 to 16 on both axes is repainted with image pixels, so
        // that corner stays square.
        canvas.drawRoundRect(RectF(0f, 0f, w, h), r, r, paint)
        // Square corners are painted over the rounded ones that are not chosen.
        if (!leftTop) canvas.drawRect(0f, 0f, r, r, paint)
        if (!rightTop) canvas.drawRect(w - r, 0f, w, r, paint)
        if (!leftBottom) canvas.drawRect(0f, h - r, r, h, paint)
        if (!rightBottom) canvas.drawRect(w - r, h - r, w, h, paint)
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Example: radius 12 with only the top corners chosen gives the key text
        // RoundedCornersTransform12truetruefalsefalse.
        messageDigest.update("RoundedCornersTransform$radius$leftTop$rightTop$leftBottom$rightBottom".toByteArray())
    }

    /**
     * Compares every field that goes into the key, so two transforms that would draw the same
     * image compare equal and can share cached results.
     */
    override fun equals(other: Any?): Boolean = other is RoundedCornersTransform && other.radius == radius &&
            other.leftTop == leftTop && other.rightTop == rightTop && other.leftBottom == leftBottom &&
            other.rightBottom == rightBottom

    override fun hashCode(): Int = "RoundedCornersTransform$radius$leftTop$rightTop$leftBottom$rightBottom".hashCode()
}
