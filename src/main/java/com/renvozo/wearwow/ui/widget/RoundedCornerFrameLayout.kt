/*
 * Clips its children to a rounded rectangle of the view's size, with the radius read once from XML
 * in the constructor; onSizeChanged rebuilds the path and dispatchDraw clips only when that path
 * is non-empty.
 */
package com.renvozo.wearwow.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.renvozo.wearwow.R

/**
 * 自裁圆角容器。
 *
 *   - 通过 `R.styleable.RoundedCornerFrameLayout_cornerRadius` 读取圆角半径（px），
 *     用 Path + Canvas.clipPath 在 dispatchDraw 时裁切子树；
 *   - 默认圆角 0 → 等同普通 FrameLayout。
 */
class RoundedCornerFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var cornerRadiusPx: Float = 0f
    private val clipPath = Path()
    private val rect = RectF()

    init {
        val ta = context.obtainStyledAttributes(
            attrs,
            R.styleable.RoundedCornerFrameLayout,
            defStyleAttr,
            0
        )
        // getDimension converts a value such as 12dp to pixels as a float; an unset attribute
        // gives 0, which means no clipping.
        cornerRadiusPx = ta.getDimension(
            R.styleable.RoundedCornerFrameLayout_cornerRadius,
            0f
        )
        ta.recycle()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rect.set(0f, 0f, w.toFloat(), h.toFloat())
        clipPath.reset()
        // Leaving the path empty for a zero radius or zero size makes dispatchDraw take the
        // unclipped branch.
        if (cornerRadiusPx > 0f && w > 0 && h > 0) {
            clipPath.addRoundRect(rect, cornerRadiusPx, cornerRadiusPx, Path.Direction.CW)
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (clipPath.isEmpty) {
            super.dispatchDraw(canvas)
            return
        }
        // Only dispatchDraw is clipped, so the view's own background is not rounded; restoring to
        // the saved count removes the clip from anything drawn after the children.
        val saveCount = canvas.save()
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(saveCount)
    }
}
