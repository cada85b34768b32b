/*
 * Draws a page indicator as a rounded track in the unselected color, with the cell at
 * currentPosition drawn in the selected color over it. Both colors come from XML attributes and
 * default to fully transparent. Callers set the cell count and the current position, and each
 * setter invalidates the view so onDraw repaints. onMeasure sizes the view from the same count,
 * radius and margin.
 */
package com.renvozo.library.mtsubxml.ui.banner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.renvozo.library.mtsubxml.R

/**
 * 自定义Banner Indicator
 */
class BannerIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val mPaint = Paint().apply {
        isAntiAlias = true
    }
    /**
     * Radius and margin are fixed at 2dp and 4dp converted to pixels; at density 3 they become 6px
     * and 12px.
     */
    private val mCellRadius: Int = dp2px(2)
    private val mCellMargin: Int = dp2px(4)

    /**
     * Nothing clamps this value, so an index outside 0 until mCellCount matches no cell and leaves
     * every cell transparent.
     */
    private var currentPosition: Int = 0

    private var mCellCount: Int = 0

    private var mIndicatorColorSelected: Int = Color.parseColor("#00000000")
    private var mIndicatorColorUnselected: Int = Color.parseColor("#00000000")
    private val rectF = RectF()

    init {
        // Layout attributes override the transparent defaults, and the typed array is recycled
        // once both colors are read.
        context.obtainStyledAttributes(
            attrs,
            R.styleable.mtsub_BannerIndicator,
            defStyleAttr,
            0
        ).apply {
            mIndicatorColorSelected = getColor(
                R.styleable.mtsub_BannerIndicator_mtsub_indicatorColor_selected,
                mIndicatorColorSelected
            )
            mIndicatorColorUnselected = getColor(
                R.styleable.mtsub_BannerIndicator_mtsub_indicatorColor_unselected,
                mIndicatorColorUnselected
            )
            recycle()
        }
        init()
    }

    private fun init() {
        mPaint.isAntiAlias = true
    }

    fun setCellCount(cellCount: Int) {
        this.mCellCount = cellCount
        invalidate()
    }

    fun setCurrentPosition(currentPosition: Int) {
        this.currentPosition = currentPosition
        invalidate()
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Width is the padding plus n diameters plus n-1 gaps; at density 1 with three cells that
        // is 2*2*3 + 4*2 = 20px, which resolveSize keeps unless the parent's spec fixes or limits
        // the size.
        val contentWidth: Int =
            paddingLeft + paddingRight + mCellRadius * 2 * mCellCount + mCellMargin * (mCellCount - 1)
        val contentHeight: Int = mCellRadius * 2
        setMeasuredDimension(
            resolveSize(contentWidth, widthMeasureSpec),
            resolveSize(contentHeight, heightMeasureSpec)
        )
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The track uses the unselected color and is drawn before the cells, so the selected cell
        // shows on top of it. With radius 6, margin 11, three cells and no padding, the width is
        // 3 * 35 + 12 = 117px.
        val w = paddingLeft + mCellCount * (mCellRadius * 4f + mCellMargin) + mCellRadius * 2f
        val h = mCellRadius * 2f
        val left = paddingLeft.toFloat()
        // This evaluates to 0, so the bar sits at the top edge of the view.
        val top = -mCellRadius + mCellRadius.toFloat()
        rectF.set(left, top, left + w, top + h)
        mPaint.color = mIndicatorColorUnselected
        canvas.drawRoundRect(rectF, mCellRadius.toFloat(), mCellRadius.toFloat(), mPaint)
        for (i in 0 until mCellCount) {
            // Only the current cell gets a visible color; the others are painted fully
            // transparent, so the track shows through.
            mPaint.color = if (i == currentPosition) mIndicatorColorSelected else {
                Color.parseColor("#00000000")
            }
            // Each cell is four diameters wide but cells advance by two diameters plus the margin,
            // so neighbours overlap; with radius 2 and margin 4, cell 1 starts at 12px and spans
            // 16px.
            val w = mCellRadius * 8f
            val h = mCellRadius * 2f
            val left = paddingLeft + i * (w / 2 + mCellMargin)
            val top = -mCellRadius + mCellRadius.toFloat()
            rectF.set(left, top, left + w, top + h)
            canvas.drawRoundRect(rectF, mCellRadius.toFloat(), mCellRadius.toFloat(), mPaint)
        }
    }


    private fun dp2px(dp: Int): Int {
        // Adding 0.5 before truncation rounds to the nearest pixel: 2dp at density 2.75 gives 5.5
        // + 0.5 = 6px.
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

}
