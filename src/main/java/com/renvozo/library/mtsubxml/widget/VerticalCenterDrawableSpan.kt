/*
 * getSize stretches the line metrics around the text's vertical centre to fit the drawable, and
 * draw places the drawable on that same centre. Both read drawable.bounds, so the bounds must be
 * set before the span is laid out.
 */
package com.renvozo.library.mtsubxml.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * ImageSpan drawn centred on the text line instead of on its baseline.
 */
class VerticalCenterDrawableSpan(drawable: Drawable) : ImageSpan(drawable) {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val bounds = drawable.bounds
        if (fm != null) {
            val font = paint.fontMetricsInt
            val fontHeight = font.descent - font.ascent
            // Example: ascent -30 and descent 10 give a height of 40 and a centre of -10; a 20
            // pixel drawable then sets ascent to -20 and descent to 0.
            val center = font.ascent + fontHeight / 2
            fm.ascent = center - bounds.height() / 2
            fm.top = fm.ascent
            fm.descent = center + bounds.height() / 2
            fm.bottom = fm.descent
        }
        return bounds.right
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val d = drawable
        val font = paint.fontMetricsInt
        // With baseline y at 100 and those metrics, transY is 100 - 10 - 10 = 80, so the drawable
        // spans 80 to 100 around the text centre at 90.
        val transY = y + (font.descent + font.ascent) / 2 - d.bounds.height() / 2
        canvas.save()
        canvas.translate(x, transY.toFloat())
        d.draw(canvas)
        canvas.restore()
    }
}
