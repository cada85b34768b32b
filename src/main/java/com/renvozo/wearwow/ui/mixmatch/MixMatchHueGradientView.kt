/*
 * Draws a horizontal hue bar shaped as a pill; the gradient shader is rebuilt on each size change
 * and reused by every draw.
 */
package com.renvozo.wearwow.ui.mixmatch

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/** 色相条：七个色标 #FF0000→…→#FF0000 的水平渐变，绘制为圆角药丸形。 */
class MixMatchHueGradientView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // At zero width no shader is built and any previous one stays on the paint.
        if (w <= 0) return
        val colors = intArrayOf(
            Color.parseColor("#FF0000"),
            Color.parseColor("#FF5000"),
            Color.parseColor("#05FF00"),
            Color.parseColor("#00F0FF"),
            Color.parseColor("#001AFF"),
            Color.parseColor("#FF00F5"),
            Color.parseColor("#FF0000"),
        )
        // Stops are 0.14 apart up to 0.7, so the last magenta-to-red stretch spans 30% of the
        // width.
        val positions = floatArrayOf(0f, 0.14f, 0.28f, 0.42f, 0.56f, 0.7f, 1f)
        // The gradient runs along the vertical midline, so colour varies only with x.
        val h2 = h / 2f
        paint.shader = LinearGradient(
            0f,
            h2,
            w.toFloat(),
            h2,
            colors,
            positions,
            Shader.TileMode.CLAMP,
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // A radius of half the height makes both ends full semicircles, e.g. a 24px height gives
        // radius 12.
        val r = height / 2f
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), r, r, paint)
    }
}
