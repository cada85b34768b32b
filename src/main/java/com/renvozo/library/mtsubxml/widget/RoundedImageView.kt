/*
 * The corner radius is read once at construction. Each onDraw then clips the canvas to a rounded
 * rectangle of the view's current size before the image is drawn.
 */
package com.renvozo.library.mtsubxml.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.renvozo.library.mtsubxml.R

/**
 * ImageView drawn with rounded corners, of the theme's thumbnail radius.
 */
class RoundedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private val path = Path()
    private val rect = RectF()
    private val radius: Float =
        context.obtainStyledAttributes(intArrayOf(R.attr.mtsub_radius_radiusThumbnail_radis)).let {
            // If the theme does not define the attribute the radius is 0, and the corners stay
            // square.
            val r = it.getDimension(0, 0f)
            it.recycle()
            r
        }

    override fun onDraw(canvas: Canvas) {
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        path.reset()
        path.addRoundRect(rect, radius, radius, Path.Direction.CW)
        // Saving, and then restoring to that count, keeps the clip from reaching anything drawn
        // after onDraw.
        val save = canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restoreToCount(save)
    }
}
