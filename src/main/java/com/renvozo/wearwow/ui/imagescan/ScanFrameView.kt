/*
 * Draws a scan frame over its own bounds with Canvas. Four black corner brackets are always drawn.
 * While progress is above zero, a vertical line moves left to right, with a translucent mask over
 * the part not yet scanned. startScanAnimation drives progress from 0 to 1 through a
 * ValueAnimator, and each step redraws the view. Stopping keeps the last progress,
 * resetScanProgress clears it, and leaving the window stops the animation.
 */
package com.renvozo.wearwow.ui.imagescan

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

/**
 * 扫描框自定义 View（使用 Canvas 绘制）
 */
class ScanFrameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 画笔
    private val cornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, android.R.color.black)
        style = Paint.Style.STROKE
        strokeWidth = 4 * resources.displayMetrics.density // 4dp
    }

    private val scanLinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, android.R.color.black)
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density // 2dp
    }

    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, android.R.color.black)
        alpha = 150 // 半透明遮罩，alpha 值越小越透明（0-255）
    }

    // 扫描进度 0.0-1.0
    var scanProgress = 0f
        /**
         * The private setter clamps to 0..1 and invalidates, so each animator update leads to
         * onDraw.
         */
        private set(value) {
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    // 扫描动画
    private var scanAnimator: ValueAnimator? = null

    // 四个直角的长度
    private val cornerLength = 20 * resources.displayMetrics.density // 20dp

    /**
     * 开始从左到右的扫描线扫描动画
     */
    fun startScanAnimation(duration: Long = 2000L) {
        // Cancelling any running animator first stops two animators from writing progress at once.
        stopScanAnimation()
        scanProgress = 0f
        scanAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            this.duration = duration
            addUpdateListener { animator ->
                scanProgress = animator.animatedValue as Float
            }
            start()
        }
    }

    /**
     * 停止动画
     */
    fun stopScanAnimation() {
        // Cancelling leaves scanProgress at its last value, so the line stays until
        // resetScanProgress.
        scanAnimator?.cancel()
        scanAnimator = null
    }

    /**
     * 重置状态
     */
    fun resetScanProgress() {
        scanProgress = 0f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val w = width.toFloat()
        val h = height.toFloat()

        // Corners are drawn every frame. At progress exactly zero, as after a reset, only the
        // corners show.
        drawCorners(canvas, w, h)

        // 扫描中：绘制遮罩和扫描线
        if (scanProgress > 0) {
            drawScanLineAndMask(canvas, w, h)
        }
    }

    private fun drawCorners(canvas: Canvas, w: Float, h: Float) {
        val l = cornerLength

        // 左上角
        canvas.drawLine(0f, 0f, l, 0f, cornerPaint)
        canvas.drawLine(0f, 0f, 0f, l, cornerPaint)
        // 右上角
        canvas.drawLine(w - l, 0f, w, 0f, cornerPaint)
        canvas.drawLine(w, 0f, w, l, cornerPaint)
        // 左下角
        canvas.drawLine(0f, h - l, 0f, h, cornerPaint)
        canvas.drawLine(0f, h, l, h, cornerPaint)
        // 右下角
        canvas.drawLine(w - l, h, w, h, cornerPaint)
        canvas.drawLine(w, h - l, w, h, cornerPaint)
    }

    private fun drawScanLineAndMask(canvas: Canvas, w: Float, h: Float) {
        // With a width of 300 px and progress 0.4, the line sits at x=120 and the mask covers
        // 120..300. At 1.0 the mask is skipped and only the line at the right edge remains.
        val scanX = w * scanProgress

        // 扫描线右侧加深遮罩
        if (scanX < w) {
            canvas.drawRect(scanX, 0f, w, h, maskPaint)
        }

        // 绘制扫描线
        canvas.drawLine(scanX, 0f, scanX, h, scanLinePaint)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Ends the animator so it no longer invalidates a detached view.
        stopScanAnimation()
    }
}
