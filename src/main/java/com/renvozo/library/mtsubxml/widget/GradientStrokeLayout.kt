/*
 * A layout that draws a rounded border over its children, in either a single colour or a
 * horizontal gradient of two or three colours. dispatchDraw clips the children to the rounded
 * bounds, draws them, and then paints the stroke. In colour mode the stroke is one stroked round
 * rect. In gradient mode it is four corner arcs, each in a flat colour sampled from the gradient
 * at its x position, plus four filled edge bars shaded by a LinearGradient across the width.
 * Attributes give the initial radius, width, mode and colours, and the setters change them and
 * request a redraw.
 */
package com.renvozo.library.mtsubxml.widget

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.util.dp

/**
 * 使用LinearGradient 绘制渐变描边
 */
class GradientStrokeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleRes: Int = 0
) : MtSubGradientBackgroundLayout(context, attrs, defStyleRes) {

    /**
     * Tags the strokeModel field and setStrokeModel's parameter as one of the companion's
     * STROKE_MODEL constants.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class StrokeModel

    /**
     * A single Paint is shared by every pass, so each pass resets its shader, colour and style
     * before use; a shader left from the previous frame would override paint.color.
     */
    private val paint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }

    /**
     * Scratch rectangle, reassigned for every arc and bar.
     */
    private val rectF = RectF()

    /**
     * 圆角半径
     */
    private var radius = 4f.dp

    /**
     * 描边宽度
     */
    private var strokeWidth = 1f.dp

    /**
     * 描边的建模方式，使用优化的绘制方式 或 使用纯色进行描边
     * 默认使用[STROKE_MODEL_GRADIENT]
     */
    @StrokeModel
    private var strokeModel = STROKE_MODEL_GRADIENT


    /**
     * 纯色描边的颜色，[strokeModel] 为 [STROKE_MODEL_COLOR] 时使用
     */
    private var strokeColor = 0x0


    /**
     * 描边颜色，三段渐变的结束颜色
     */
    private var endColor = 0x0

    /**
     * 描边颜色，三段渐变的中间结束颜色
     */
    private var centerColor = 0x100

    /**
     * 描边颜色，三段渐变的起始颜色
     */
    private var startColor = 0x0


    /**
     * Each attribute falls back to the field's initial value, so an unset centre colour keeps
     * 0x100, which selects the two-colour drawing path.
     */
    init {
        attrs?.let {
            val ta =
                context.obtainStyledAttributes(it, R.styleable.mtsub_GradientStrokeLayout)
            radius = ta.getDimension(
                R.styleable.mtsub_GradientStrokeLayout_mtsub_gsl_radius,
                radius
            )
            strokeModel = ta.getInt(
                R.styleable.mtsub_GradientStrokeLayout_mtsub_gsl_stroke_model,
                strokeModel
            )
            strokeWidth = ta.getDimension(
                R.styleable.mtsub_GradientStrokeLayout_mtsub_gsl_stroke_width,
                strokeWidth
            )
            strokeColor = ta.getColor(
                R.styleable.mtsub_GradientStrokeLayout_mtsub_gsl_stroke_color,
                strokeColor
            )

            endColor = ta.getColor(
                R.styleable.mtsub_GradientStrokeLayout_mtsub_gsl_gradient_end_color,
                endColor
            )
            centerColor = ta.getColor(
                R.styleable.mtsub_GradientStrokeLayout_mtsub_gsl_gradient_center_color,
                centerColor
            )
            startColor = ta.getColor(
                R.styleable.mtsub_GradientStrokeLayout_mtsub_gsl_gradient_start_color,
                startColor
            )
            ta.recycle()
        }
    }

    /**
     * 设置描边模式，可选取 [STROKE_MODEL_GRADIENT] 或 [STROKE_MODEL_COLOR]
     *
     * @param model 传入 [STROKE_MODEL_GRADIENT] 或 [STROKE_MODEL_COLOR]
     */
    fun setStrokeModel(@StrokeModel model: Int) {
        // Redraws only when the mode actually changes; postInvalidate may be called from any
        // thread.
        if (model != strokeModel) {
            strokeModel = model
            postInvalidate()
        }
    }


    fun setStrokeWidth(width: Float) {
        if (width == strokeWidth) return
        strokeWidth = width
        postInvalidate()
    }

    fun setGradientColor(startColor: Int, centerColor: Int, endColor: Int) {
        // Forces gradient mode; passing 0x100 as centerColor selects the two-colour path.
        strokeModel = STROKE_MODEL_GRADIENT
        this.endColor = endColor
        this.centerColor = centerColor
        this.startColor = startColor
        postInvalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        val width = width.toFloat()
        val height = height.toFloat()

        //需要在画布上裁剪一下,不然padding的描边会撑大此布局78
        //例:此space 的宽和高是绘制四周描边的模式（应用的地方的padding是负值），不进行裁剪的话，
        //描边进入到了其他控制区域，这是对space区域进行裁剪，确保只此space只影响自身的内容
        if (width > 0 && height > 0 && radius > 0) {
            // The clip uses the same radius as the stroke, so children never paint outside the
            // rounded outline.
            val path = Path()
            path.addRoundRect(
                RectF(0f, 0f, width, height),
                radius,
                radius,
                Path.Direction.CW
            )
            canvas.save()
            canvas.clipPath(path)
        }
        super.dispatchDraw(canvas)
        // These checks come after the children are drawn, so a zero-size view or a zero stroke
        // width skips only the border, not the content.
        if (width <= 0 || height <= 0) return
        if (strokeWidth == 0.0f) return

        //areas of curvature will overflow the width of strokeWidth
        val deviationValue = strokeWidth * 0.5f
        //半径*2
        val doubleRadius = radius * 2
        // A stroke is centred on its path, so the rect is inset by half the stroke width to keep
        // the line inside the view; a 2 px stroke on a 100 px wide view runs from x = 1 to x = 99.
        if (STROKE_MODEL_COLOR == strokeModel) {
            rectF.set(deviationValue, deviationValue, width - deviationValue, height - deviationValue)
            paint.shader = null
            paint.color = strokeColor
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = strokeWidth
            canvas.drawRoundRect(rectF, radius, radius, paint)
            return
        }
        // A square cap extends each arc end by half the stroke width, so the arcs overlap the edge
        // bars and leave no gap at the joins.
        paint.strokeCap = Paint.Cap.SQUARE
        paint.strokeWidth = strokeWidth

        // The two-colour path is taken only while centerColor still equals its initial value
        // 0x100.
        if (centerColor == 0x100) {
            val linearGradient = LinearGradient(
                0f, 0f, width, 0f,
                intArrayOf(startColor, endColor), null, Shader.TileMode.CLAMP
            )
            paint.style = Paint.Style.STROKE
            paint.shader = null
            //左上角
            paint.color = getGradientColor(width, this, radius)
            // rectF[l, t, r] = b is Kotlin's indexed-set operator, which calls RectF.set(l, t, r,
            // b); here it sets a 2*radius box at the top-left, inset by half the stroke.
            rectF[
                    0f + deviationValue,
                    0f + deviationValue,
                    doubleRadius - deviationValue
            ] = doubleRadius - deviationValue
            canvas.drawArc(rectF, 180f, 90f, false, paint)

            //右上角
            paint.color = getGradientColor(width, this, width - radius)
            rectF[
                    width - doubleRadius + deviationValue,
                    0f + deviationValue,
                    width - deviationValue
            ] = doubleRadius - deviationValue
            canvas.drawArc(rectF, 270f, 90f, false, paint)

            //右下角
            paint.color = getGradientColor(width, this, width - radius)
            rectF[
                    width - doubleRadius + deviationValue,
                    height - doubleRadius + deviationValue,
                    width - deviationValue
            ] = height - deviationValue
            canvas.drawArc(rectF, -10f, 110f, false, paint)

            //左下角
            paint.color = getGradientColor(width, this, radius)
            rectF[
                    0f + deviationValue,
                    height - doubleRadius + deviationValue,
                    doubleRadius - deviationValue
            ] = height - deviationValue
            canvas.drawArc(rectF, 90f, 90f, false, paint)

            //top
            paint.style = Paint.Style.FILL
            paint.shader = linearGradient
            // The edges are filled bars strokeWidth thick that run between the corners. The shader
            // spans x from 0 to width, so the top and bottom bars shade left to right and each
            // side bar takes the colour at its own x.
            rectF[radius, 0f, width - radius] = strokeWidth
            canvas.drawRect(rectF, paint)

            //底部
            rectF[radius, height - strokeWidth, width - radius] = height
            canvas.drawRect(rectF, paint)

            //left
            rectF[0f, radius, strokeWidth] = height - radius
            canvas.drawRect(rectF, paint)

            //right
            rectF[width - strokeWidth, radius, width] = height - radius
            canvas.drawRect(rectF, paint)

            return
        }
        // Stops at 0, 0.5 and 1 place centerColor at the horizontal midpoint, which matches the
        // split used by getThreeGradientColor.
        val linearGradient = LinearGradient(
            0f, 0f, width, 0f,
            intArrayOf(startColor, centerColor, endColor), floatArrayOf(0f, 0.5f, 1.0f),
            Shader.TileMode.CLAMP
        )

        paint.style = Paint.Style.STROKE
        paint.shader = null
        //左上角
        paint.color = getThreeGradientColor(width, this, radius)
        rectF[
                0f + deviationValue,
                0f + deviationValue,
                doubleRadius - deviationValue
        ] = doubleRadius - deviationValue
        canvas.drawArc(rectF, 180f, 90f, false, paint)

        //右上角
        paint.color = getThreeGradientColor(width, this, width - radius)
        rectF[
                width - doubleRadius + deviationValue,
                0f + deviationValue,
                width - deviationValue
        ] = doubleRadius - deviationValue
        canvas.drawArc(rectF, 270f, 90f, false, paint)

        //右下角
        paint.color = getThreeGradientColor(width, this, width - radius)
        rectF[
                width - doubleRadius + deviationValue,
                height - doubleRadius + deviationValue,
                width - deviationValue
        ] = height - deviationValue
        canvas.drawArc(rectF, -10f, 110f, false, paint)

        //左下角
        paint.color = getThreeGradientColor(width, this, radius)
        rectF[
                0f + deviationValue,
                height - doubleRadius + deviationValue,
                doubleRadius - deviationValue
        ] = height - deviationValue
        canvas.drawArc(rectF, 90f, 90f, false, paint)

        //top
        paint.style = Paint.Style.FILL
        paint.shader = linearGradient
        rectF[radius, 0f, width - radius] = strokeWidth
        canvas.drawRect(rectF, paint)

        //底部
        rectF[radius, height - strokeWidth, width - radius] = height
        canvas.drawRect(rectF, paint)

        //left
        rectF[0f, radius, strokeWidth] = height - radius
        canvas.drawRect(rectF, paint)

        //right
        rectF[width - strokeWidth, radius, width] = height - radius
        canvas.drawRect(rectF, paint)
    }

    /**
     * 获取两段渐变色当前偏移位置的中间色值
     */
    private fun getGradientColor(width: Float, layout: GradientStrokeLayout, radius: Float): Int {
        // ArgbEvaluator interpolates each ARGB channel linearly with fraction x / width; x = 10 on
        // a 200 px view gives 0.05, five percent of the way from startColor to endColor.
        return ArgbEvaluator().evaluate(radius / width, layout.startColor, layout.endColor) as Int
    }

    /**
     * 获取三段渐变色当前偏移位置的中间色值
     */
    private fun getThreeGradientColor(
        width: Float,
        layout: GradientStrokeLayout,
        radius: Float
    ): Int {
        // The fraction is split at 0.5 and each half is rescaled to 0..1. For example, x = 150 on
        // a 200 px view gives 0.75, which becomes 0.5 between centerColor and endColor.
        val fraction: Float = radius / width
        return if (fraction <= 0.5f) {
            ArgbEvaluator().evaluate(fraction / 0.5f, layout.startColor, layout.centerColor) as Int
        } else {
            ArgbEvaluator().evaluate((fraction - 0.5f) / 0.5f, layout.centerColor, layout.endColor) as Int
        }
    }

    /**
     * strokeModel holds the raw int from the attribute, and dispatchDraw tests only
     * STROKE_MODEL_COLOR, so any other value draws the gradient.
     */
    companion object {
        /**
         * 使用渐变色分别绘制四个圆角与四条边
         */
        const val STROKE_MODEL_GRADIENT = 0

        /**
         * 使用纯色绘制圆角矩形描边
         */
        const val STROKE_MODEL_COLOR = 1
    }
}
