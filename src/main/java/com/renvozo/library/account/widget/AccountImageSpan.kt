package com.renvozo.library.account.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * 能旋转背景的 ImageSpan
 * @property rotate 是否旋转
 */
class AccountImageSpan constructor(drawable: Drawable, val rotate: Boolean = false) :
    ImageSpan(drawable, ALIGN_BASELINE) {

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fontMetricsInt: Paint.FontMetricsInt?
    ): Int {
        val d = drawable
        val rect = d.bounds
        if (fontMetricsInt != null) {
            val fmPaint: Paint.FontMetricsInt = paint.fontMetricsInt //fontMetrics
            val fontHeight: Int =
                fmPaint.descent - fmPaint.ascent
            val drHeight = rect.bottom - rect.top
            // Centers the drawable on the text's own center line. For example, with ascent -20,
            // descent 5 and a drawable 30 high, centerY is -8, so ascent becomes -23 and bottom
            // becomes 7.
            val centerY: Int = fmPaint.ascent + fontHeight / 2
            fontMetricsInt.ascent = centerY - drHeight / 2
            fontMetricsInt.top = fontMetricsInt.ascent
            fontMetricsInt.bottom = centerY + drHeight / 2
            fontMetricsInt.descent = fontMetricsInt.bottom
        }
        // The width is taken as bounds.right, which assumes the bounds start at 0.
        return rect.right
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val drawable = drawable ?: return
        canvas.save()
        // Half the leftover line height, so an unrotated drawable sits centered between top and
        // bottom.
        val yOffset = (bottom - top) / 2 - drawable.bounds.height() / 2
        if (rotate) {
            // This flips the y axis, so the vertical translation has to be negative to stay on the
            // line.
            canvas.scale(1f, -1f)
            canvas.translate(x, (top - bottom).toFloat() + yOffset - top)
        } else {
            canvas.translate(x, top.toFloat() + yOffset)
        }
        drawable.draw(canvas)
        canvas.restore()
    }
}
