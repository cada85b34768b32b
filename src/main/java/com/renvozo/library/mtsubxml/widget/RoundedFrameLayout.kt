package com.renvozo.library.mtsubxml.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * FrameLayout that clips its children to rounded corners.
 */
class RoundedFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val radii = FloatArray(8)
    private val path = Path()
    private val rect = RectF()

    /**
     * Radii in pixels, clockwise from the top left corner.
     */
    fun setCornerRadii(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
        floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
            .copyInto(radii)
        invalidate()
    }

    /**
     * Makes the layout maxWidth pixels wide at most, or as wide as its parent when that is
     * narrower, with the given top and bottom corner radii.
     */
    fun adjustWidthToParent(maxWidth: Int, topRadius: Float, bottomRadius: Float) {
        val parentWidth = (parent as? android.view.View)?.width ?: 0
        layoutParams?.let {
            it.width = if (parentWidth in 1 until maxWidth) parentWidth else maxWidth
            layoutParams = it
        }
        setCornerRadii(topRadius, topRadius, bottomRadius, bottomRadius)
    }

    override fun dispatchDraw(canvas: Canvas) {
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        path.reset()
        path.addRoundRect(rect, radii, Path.Direction.CW)
        val save = canvas.save()
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
        canvas.restoreToCount(save)
    }
}
