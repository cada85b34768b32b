/*
 * Scales the drawable uniformly so it covers the whole view and anchors it at the top-left,
 * recomputing the image matrix each time the frame is set.
 */
package com.renvozo.wearwow.ui.widget

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * 顶对齐裁剪 ImageView
 *
 * 按铺满 View 的比例缩放图片，并保证图片左上角对齐 View，
 * 仅裁剪底部或右侧多余区域。
 */
class TopCropImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {
    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        val ret = super.setFrame(l, t, r, b)
        drawable?.let {
            val m = imageMatrix
            val viewWidth = width.toFloat()
            val viewHeight = height.toFloat()
            val drawableWidth = it.intrinsicWidth.toFloat()
            val drawableHeight = it.intrinsicHeight.toFloat()
            val scale: Float
            // Comparing cross products avoids division: a 400x200 image in a 100x100 view gives
            // 400*100 > 100*200, so it is scaled by height to 0.5, giving 200x100 with the right
            // 100 px cropped.
            if (drawableWidth * viewHeight > viewWidth * drawableHeight) {
                scale = viewHeight / drawableHeight
            } else {
                scale = viewWidth / drawableWidth
            }
            m.setScale(scale, scale)
            m.postTranslate(0f, 0f)
            imageMatrix = m
        }
        return ret
    }
}
