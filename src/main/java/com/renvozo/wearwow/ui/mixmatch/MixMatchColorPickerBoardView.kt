/*
 * Draws a rounded board for the current hue, with saturation running left to right and brightness
 * top to bottom, and a circular anchor marking the chosen point. Dragging moves the anchor,
 * updates saturation and brightness, and reports the colour through onColorChange while moving and
 * onColorChangeEnd on release or cancel. setHueSaturationBrightness and setColorFromArgb move the
 * anchor from outside, notifying only on request. The hsv buffer is shared scratch space for
 * drawing, emitting and picking.
 */
package com.renvozo.wearwow.ui.mixmatch

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * 颜色面板：饱和度（横轴）与亮度（纵轴）二维指示；色相通过 hue 设置。
 */
class MixMatchColorPickerBoardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    var onColorChange: ((Int) -> Unit)? = null
    var onColorChangeEnd: ((Int) -> Unit)? = null

    /**
     * Each user fills the entries it reads right before converting, so no value is relied on
     * between calls.
     */
    private val hsv = FloatArray(3)
    private var hueBacking: Float = 0f
    var saturation: Float = 0f
        private set
    var brightness: Float = 1f
        private set

    /**
     * Anchor in view coordinates, padding included; set by layoutAnchor or pickAt.
     */
    private var anchorX = 0f
    private var anchorY = 0f

    private val anchorFill = Paint(Paint.ANTI_ALIAS_FLAG)
    private val anchorBorder = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFFFFF.toInt()
        style = Paint.Style.STROKE
        strokeWidth = 2f * resources.displayMetrics.density
    }
    private val fieldPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val satMulPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)
    }
    private val clipPath = Path()
    private val clipRect = RectF()

    private val cornerRadiusPx = 12f * resources.displayMetrics.density

    var hue: Float
        get() = hueBacking
        set(value) {
            val v = value.coerceIn(0f, 1f)
            // Near-equal hues skip the redraw; the hue setter neither moves the anchor, which
            // depends only on saturation and brightness, nor notifies.
            if (abs(hueBacking - v) < 0.0001f) return
            hueBacking = v
            invalidate()
        }

    init {
        // Padding is the 12dp anchor radius plus half the border stroke, so a circle at an edge
        // stays inside the view; at density 2 that is 24 + 2 = 26 px.
        val anchorPadPx = 12f * resources.displayMetrics.density + anchorBorder.strokeWidth / 2f
        val p = anchorPadPx.toInt().coerceAtLeast(1)
        setPadding(p, p, p, p)
    }

    fun setHueSaturationBrightness(hueNorm: Float, sat: Float, bri: Float, notify: Boolean) {
        hueBacking = hueNorm.coerceIn(0f, 1f)
        saturation = sat.coerceIn(0f, 1f)
        brightness = bri.coerceIn(0f, 1f)
        // Before layout innerW and innerH are clamped to 1, so this position is provisional until
        // onSizeChanged recomputes it.
        layoutAnchor()
        invalidate()
        if (notify) emitColor()
    }

    fun setColorFromArgb(argb: Int) {
        Color.colorToHSV(argb, hsv)
        // colorToHSV gives hue in degrees 0..360, normalised here to 0..1; no notify, so loading a
        // colour is not echoed back.
        setHueSaturationBrightness(hsv[0] / 360f, hsv[1], hsv[2], false)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        layoutAnchor()
    }

    /**
     * The floor of 1 keeps the divisions in pickAt finite when the view is smaller than its
     * padding.
     */
    private fun innerW(): Float = (width - paddingLeft - paddingRight).toFloat().coerceAtLeast(1f)
    private fun innerH(): Float = (height - paddingTop - paddingBottom).toFloat().coerceAtLeast(1f)

    private fun layoutAnchor() {
        val iw = innerW()
        val ih = innerH()
        // Example: saturation 0.25, inner width 200, paddingLeft 26 gives anchorX 76; brightness 1
        // puts the anchor at the top edge.
        anchorX = paddingLeft + saturation * iw
        anchorY = paddingTop + (1f - brightness) * ih
    }

    private fun emitColor() {
        hsv[0] = hueBacking * 360f
        hsv[1] = saturation
        hsv[2] = brightness
        onColorChange?.invoke(Color.HSVToColor(hsv))
    }

    private fun drawSaturationBrightnessField(canvas: Canvas, left: Float, top: Float, iw: Float, ih: Float) {
        hsv[0] = hueBacking * 360f
        val h = hsv[0]
        val leftColor = Color.HSVToColor(floatArrayOf(h, 0f, 1f))
        val rightColor = Color.HSVToColor(floatArrayOf(h, 1f, 1f))
        // The layer keeps MULTIPLY blending against the hue gradient only, not against what lies
        // under the view; bounds start at 0 because onDraw has already translated.
        val layerCount = canvas.saveLayer(0f, 0f, iw, ih, null)
        fieldPaint.shader = LinearGradient(
            left,
            top,
            left + iw,
            top,
            leftColor,
            rightColor,
            Shader.TileMode.CLAMP,
        )
        canvas.drawRect(left, top, left + iw, top + ih, fieldPaint)
        // White at the top leaves the row colour unchanged (brightness 1) and black at the bottom
        // turns it black (brightness 0).
        satMulPaint.shader = LinearGradient(
            left,
            top,
            left,
            top + ih,
            0xFFFFFFFF.toInt(),
            0xFF000000.toInt(),
            Shader.TileMode.CLAMP,
        )
        canvas.drawRect(left, top, left + iw, top + ih, satMulPaint)
        satMulPaint.shader = null
        fieldPaint.shader = null
        canvas.restoreToCount(layerCount)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val iw = innerW()
        val ih = innerH()
        val left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        // The clip sits at the origin because the canvas is translated to the padding corner next.
        clipRect.set(0f, 0f, iw, ih)
        clipPath.rewind()
        clipPath.addRoundRect(clipRect, cornerRadiusPx, cornerRadiusPx, Path.Direction.CW)

        val s = canvas.save()
        canvas.translate(left, top)
        canvas.clipPath(clipPath)
        drawSaturationBrightnessField(canvas, 0f, 0f, iw, ih)
        canvas.restoreToCount(s)

        hsv[0] = hueBacking * 360f
        hsv[1] = saturation
        hsv[2] = brightness
        anchorFill.color = Color.HSVToColor(hsv)
        val ar = 12f * resources.displayMetrics.density
        canvas.drawCircle(anchorX, anchorY, ar, anchorFill)
        canvas.drawCircle(anchorX, anchorY, ar, anchorBorder)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> pickAt(event.x, event.y, false)
            MotionEvent.ACTION_MOVE -> pickAt(event.x, event.y, false)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> pickAt(event.x, event.y, true)
        }
        // Always consuming the event keeps MOVE and UP arriving after DOWN.
        return true
    }

    private fun pickAt(x: Float, y: Float, end: Boolean) {
        val iw = innerW()
        val ih = innerH()
        // Clamping pins drags outside the board to its edge; inner 200x100 with lx 50, ly 25 gives
        // saturation 0.25, brightness 0.75.
        val lx = (x - paddingLeft).coerceIn(0f, iw)
        val ly = (y - paddingTop).coerceIn(0f, ih)
        saturation = lx / iw
        brightness = 1f - ly / ih
        anchorX = paddingLeft + lx
        anchorY = paddingTop + ly
        invalidate()
        hsv[0] = hueBacking * 360f
        hsv[1] = saturation
        hsv[2] = brightness
        val c = Color.HSVToColor(hsv)
        // UP and CANCEL fire only onColorChangeEnd, carrying the final colour, not onColorChange
        // as well.
        if (end) onColorChangeEnd?.invoke(c) else onColorChange?.invoke(c)
    }
}
