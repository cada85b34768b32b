/*
 * A vertical index bar on the right edge that draws the strings in sections, one per equal slot. A
 * touch inside the bar picks the slot under the finger and reports its string to the listener.
 * While a string is picked, a rounded preview box with that string is drawn in the centre of the
 * whole view until the finger lifts or the gesture is cancelled. mIndexBarRect is shared by
 * drawing and hit-testing and is rebuilt whenever sections is assigned or the layout bounds
 * change. Redraws are posted as Choreographer frame callbacks, so each change repaints on the next
 * frame.
 */
package com.renvozo.library.account.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Choreographer
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import com.renvozo.library.account.R
import com.renvozo.library.util.device.DeviceUtils

class AccountSideBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface OnTouchingLetterChangedListener {
        fun onTouchingLetterChanged(s: String)
    }

    /**
     * Letter colour read from the theme attribute set, with a fixed fallback when the attribute is
     * not defined.
     */
    @SuppressLint("ResourceType")
    @ColorInt
    private val alphaColor =
        context.obtainStyledAttributes(R.styleable.cosmos_colors_set).let {
            val color = it.getColor(
                R.styleable.cosmos_colors_set_color_content_aZIndex,
                Color.parseColor("#F7F7F8")
            )
            it.recycle()
            color
        }


    var onTouchingLetterChangedListener: OnTouchingLetterChangedListener? = null

    /**
     * Set by an ACTION_DOWN inside the bar; ACTION_MOVE events are handled only while it is true.
     */
    private var mIsIndexing: Boolean = false
    /**
     * The empty string means no preview box is drawn.
     */
    private var currentSection: String = ""
    private val mIndexbarWidth: Int = DeviceUtils.dip2px(16f)
    private val mIndexbarMargin: Int = DeviceUtils.dip2px(6f)
    private val mPreviewPadding: Int = DeviceUtils.dip2px(8f)
    private val mDensity: Float = context.resources.displayMetrics.density
    private val mScaledDensity: Float = context.resources.displayMetrics.scaledDensity
    private val mChoreographer: Choreographer = Choreographer.getInstance()
    /**
     * Each post of this callback produces one invalidate on the next frame.
     */
    private val mFrameCallback = Choreographer.FrameCallback {
        invalidate()
    }
    private var mIndexBarRect =
        Rect()

    /**
     * Assigning a new list rebuilds the bar rect, because its height depends on the section count,
     * and schedules a redraw. Before the first layout, width and height are 0, so the rect becomes
     * correct only once onLayout rebuilds it.
     */
    var sections = ArrayList<String>()
        set(value) {
            field = value
            initIndexBarRect()
            mChoreographer.postFrameCallback(mFrameCallback)
        }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (currentSection.isNotEmpty()) {
            val bgPaint = Paint().apply {
                color = Color.parseColor("#535359")
                alpha = 255
                isAntiAlias = true
                setShadowLayer(3f, 0f, 0f, Color.argb(0x40, 0, 0, 0))
            }
            val previewTextPaint = Paint().apply {
                color = getSuspensionColor()
                isAntiAlias = true
                textSize = 40 * mScaledDensity
            }
            val previewTextWidth = previewTextPaint.measureText(currentSection)
            // The preview is a square whose side is the text line height plus mPreviewPadding on
            // each side.
            val previewSize = mPreviewPadding * 2 + previewTextPaint.descent() - previewTextPaint.ascent()
            // Centres that square in the whole view, not in the index bar.
            val rectF =
                RectF(
                    (width - previewSize) / 2,
                    (height - previewSize) / 2,
                    (width - previewSize) / 2 + previewSize,
                    (height - previewSize) / 2 + previewSize
                )
            canvas.drawRoundRect(
                rectF, 16F * mDensity, 16F * mDensity,
                bgPaint
            )
            // x centres the measured text in the square. The baseline sits at top + padding −
            // ascent, and ascent is negative, so the glyph tops start one padding below the box
            // top.
            canvas.drawText(
                currentSection,
                rectF.left + (previewSize - previewTextWidth) / 2 - 1,
                rectF.top + 1 * mPreviewPadding -
                        previewTextPaint.ascent() + 1, previewTextPaint
            )
        }
        var mIndexBarPaint: Paint = Paint().apply {
            color = alphaColor
            alpha = 255
            isAntiAlias = true
            textSize = 11 * mScaledDensity
            isFakeBoldText = true
        }
        if (sections.isNotEmpty()) {
            // Each slot gets an equal integer share of the bar height minus the top and bottom
            // margins. For example, a 318 px bar with an 18 px margin and 6 sections gives (318 −
            // 36) / 6 = 47 px.
            val indexHeight =
                (mIndexBarRect.height() - 2 * mIndexbarMargin) / sections.size
            // Half the space left in a slot after the text line height, so each letter is
            // vertically centred in its slot.
            val diff =
                (indexHeight - (mIndexBarPaint.descent() - mIndexBarPaint.ascent())) / 2
            for (i in sections.indices) {
                // Centres the letter in a box as wide as textSize that starts at the bar's left
                // edge.
                val xPos = mIndexBarRect.left + (mIndexBarPaint.textSize -
                        mIndexBarPaint.measureText(sections[i])) / 2
                val yPos =
                    mIndexBarRect.top + mIndexbarMargin + indexHeight * i + diff -
                            mIndexBarPaint.ascent()
                canvas.drawText(sections[i], xPos, yPos, mIndexBarPaint)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            // A down event outside the bar falls through to super and does not start indexing.
            MotionEvent.ACTION_DOWN -> {
                if (contains(event.x, event.y)) {
                    mIsIndexing = true
                    currentSection = getSectionByPoint(event.y.toInt())
                    onTouchingLetterChangedListener?.onTouchingLetterChanged(currentSection)
                    mChoreographer.postFrameCallback(mFrameCallback)
                    return true
                }
            }

            // If the finger leaves the bar, false is returned without clearing currentSection, so
            // the last preview stays until up or cancel.
            MotionEvent.ACTION_MOVE -> {
                if (mIsIndexing) {
                    // 如果手指已滑出indexbar之外，则不处理
                    if (contains(event.x, event.y)) {
                        // 如果手指在indexbar之内，则根据y坐标取得相应的字符串
                        currentSection = getSectionByPoint(event.y.toInt())
                        onTouchingLetterChangedListener?.onTouchingLetterChanged(currentSection)
                        mChoreographer.postFrameCallback(mFrameCallback)
                        return true
                    } else {
                        return false;
                    }
                }
            }
            // Clears the preview and still passes the event to super.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                currentSection = ""
                mChoreographer.postFrameCallback(mFrameCallback)
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * @param x 当前屏幕触点的X坐标
     * @param y 当前屏幕触点的Y坐标
     * @return 判断是否在IndexBar控件内部
     */
    private fun contains(x: Float, y: Float): Boolean {
        // Only the left edge bounds x, so any touch from the bar's left edge rightwards counts.
        // Both y bounds are inclusive.
        return x >= mIndexBarRect.left && y >= mIndexBarRect.top &&
                y <= mIndexBarRect.top + mIndexBarRect.height()
    }

    /**
     * @param y 当前屏幕触点的Y坐标
     * @return 根据屏幕触点的Y坐标取得相应的字符串
     */
    private fun getSectionByPoint(y: Int): String {
        // With no sections this returns the empty string, which also suppresses the preview.
        if (sections.size == 0) {
            return ""
        }
        // Touches in the top margin map to the first section.
        if (y < mIndexBarRect.top + mIndexbarMargin) {
            return sections[0]
        }
        // Uses the same integer slot height as draw, so the picked string matches the drawn
        // letter. For example, with 47 px slots and an 18 px margin, y = top + 118 gives 100 / 47
        // = 2, which is sections[2].
        val position =
            (y - mIndexBarRect.top - mIndexbarMargin) / ((mIndexBarRect.height() -
                    2 * mIndexbarMargin) / sections.size)
        // Touches in the bottom margin, past the last slot, map to the last section.
        return if (position >= sections.size) sections[sections.size - 1] else
            sections[position]
    }

    private fun initIndexBarRect() {
        val viewWidthL = width
        val viewHeightL = height

        // The bar's natural height is a fixed dip2px(17f) per section plus the two margins.
        val sectionHeightL =
            DeviceUtils.dip2px(17f) * sections.size +
                    2 * mIndexbarMargin
        val top = (viewHeightL - sectionHeightL)/2

        // If the natural height fits, with a positive centring offset, the bar is centred
        // vertically and flush with the right edge. Otherwise it spans the full height inset by
        // one margin on every side except the left.
        mIndexBarRect = if (!sections.isEmpty() && top > 0) {
            //    垂直居中的indexbar
            Rect(
                viewWidthL - mIndexbarWidth,
                top,
                viewWidthL,
                top + sectionHeightL
            )
        } else {
            Rect(
                viewWidthL - 1 * mIndexbarMargin - mIndexbarWidth,
                mIndexbarMargin,
                viewWidthL - 1 * mIndexbarMargin,
                viewHeightL - 1 * mIndexbarMargin
            )
        }
    }

    /**
     * The preview text colour is fixed and is not read from the theme.
     */
    private fun getSuspensionColor(): Int {
        return Color.parseColor("#FFFFFF")
    }

    /**
     * The bar rect depends on width and height, so it is rebuilt whenever the bounds change.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) {
            initIndexBarRect()
        }
    }
}
