/*
 * Reads only an image file's header to get its pixel size, without loading pixels.
 */
package com.renvozo.wearwow.ui.mixmatch

import android.graphics.BitmapFactory

/** 只解码图片边界，返回宽高（各至少为 1）。 */
internal fun decodeImageBounds(absolutePath: String): Pair<Float, Float> {
    val opts = BitmapFactory.Options().apply {
        inJustDecodeBounds = true
        inScaled = false
    }
    BitmapFactory.decodeFile(absolutePath, opts)
    // If decoding fails, the size is reported as -1, so coercion turns it into 1×1.
    val w = opts.outWidth.coerceAtLeast(1)
    val h = opts.outHeight.coerceAtLeast(1)
    return w.toFloat() to h.toFloat()
}
