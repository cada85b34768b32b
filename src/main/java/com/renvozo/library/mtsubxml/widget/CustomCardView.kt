/*
 * A CardView whose four corners each take their own radius, read from XML attributes or passed to
 * setCornerRadii. The radii are applied in two ways. updateBackground wraps any existing
 * background in a LayerDrawable with a rounded GradientDrawable on top. draw clips the whole view,
 * children included, to a rounded path built from the same radii on every frame.
 */
package com.renvozo.library.mtsubxml.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import androidx.cardview.widget.CardView
import com.renvozo.library.mtsubxml.R

class CustomCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {

    /**
     * Corner radii are in pixels; each stays 0, a square corner, when its attribute is absent or
     * no attrs are given.
     */
    private var topLeftRadius = 0f
    private var topRightRadius = 0f
    private var bottomRightRadius = 0f
    private var bottomLeftRadius = 0f
    /**
     * Reused by draw() so that no Path or RectF is allocated per frame.
     */
    private val clipPath = Path()
    private val clipRect = RectF()

    init {
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.mtsub_CustomCardView)
            topLeftRadius =
                ta.getDimension(R.styleable.mtsub_CustomCardView_mtsub_cornerRadiusTopLeft, topLeftRadius)
            topRightRadius =
                ta.getDimension(R.styleable.mtsub_CustomCardView_mtsub_cornerRadiusTopRight, topRightRadius)
            bottomRightRadius =
                ta.getDimension(R.styleable.mtsub_CustomCardView_mtsub_cornerRadiusBottomRight, bottomRightRadius)
            bottomLeftRadius =
                ta.getDimension(R.styleable.mtsub_CustomCardView_mtsub_cornerRadiusBottomLeft, bottomLeftRadius)
            // The TypedArray is recycled only after the last read, because reading from it after
            // recycle is not allowed.
            ta.recycle()
        }

        // Runs after the radii are read so that the wrapped background gets them; a null
        // background is left unwrapped.
        updateBackground()
    }

    private fun updateBackground() {
        // Without a background nothing is wrapped; the corners are still clipped in draw().
        background?.let {
            background = getRoundRectDrawable(
                it,
                topLeftRadius,
                topRightRadius,
                bottomRightRadius,
                bottomLeftRadius
            )
        }
    }

    override fun draw(canvas: Canvas) {
        clipPath.reset()
        clipRect.set(0f, 0f, width.toFloat(), height.toFloat())
        // The array holds an x and a y radius per corner, clockwise from top-left, so each corner
        // is a circular arc.
        clipPath.addRoundRect(
            clipRect,
            floatArrayOf(
                topLeftRadius, topLeftRadius,
                topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius,
                bottomLeftRadius, bottomLeftRadius
            ),
            Path.Direction.CW
        )
        // The clip lives only between save and restoreToCount, so later drawing on the parent's
        // canvas is not clipped.
        val saveCount = canvas.save()
        canvas.clipPath(clipPath)
        super.draw(canvas)
        canvas.restoreToCount(saveCount)
    }

    private fun getRoundRectDrawable(
        originalBackground: Drawable, topLeftRadius: Float,
        topRightRadius: Float, bottomRightRadius: Float,
        bottomLeftRadius: Float
    ): Drawable {
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        shape.cornerRadii = floatArrayOf(
            topLeftRadius, topLeftRadius,
            topRightRadius, topRightRadius,
            bottomRightRadius, bottomRightRadius,
            bottomLeftRadius, bottomLeftRadius
        )
        // The original drawable is the lower layer and the rounded shape is drawn above it.
        val drawables = arrayOf(originalBackground, shape)
        return LayerDrawable(drawables)
    }

    fun setCornerRadii(
        topLeft: Float,
        topRight: Float,
        bottomRight: Float,
        bottomLeft: Float
    ) {
        this.topLeftRadius = topLeft
        this.topRightRadius = topRight
        this.bottomRightRadius = bottomRight
        this.bottomLeftRadius = bottomLeft
        // Only the background is rebuilt here; the clip path reads the new radii on the next
        // draw() pass.
        updateBackground()
    }
}
