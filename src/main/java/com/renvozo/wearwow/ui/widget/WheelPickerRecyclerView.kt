/*
 * Vertical wheel picker built on RecyclerView. Padding equal to half the free height lets the
 * first and last items reach the middle, LinearSnapHelper settles the nearest item there, and each
 * scroll rescales and fades children by their distance from the centre line. When scrolling goes
 * idle, the child closest to the centre is reported through onSelectedPositionChanged, and
 * getSelectedPosition computes the same value on demand. scrollToPositionCentered posts a smooth
 * scroll whose offset is item index times itemHeightPx, so items are expected to be ITEM_HEIGHT_DP
 * tall. A touch listener blocks interception by every ancestor for the whole gesture, so outer
 * scroll containers do not take the wheel's drags.
 */
package com.renvozo.wearwow.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewParent
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs

/**
 * 轮盘 RecyclerView：
 * - 垂直居中吸附（LinearSnapHelper）
 * - 根据距中心距离做缩放 + 透明度
 * - 滚动停止后通过 [onSelectedPositionChanged] 回调当前居中项
 */
class WheelPickerRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Row height in dp used for the padding and scroll math; item views need this height for
         * centring to line up.
         */
        const val ITEM_HEIGHT_DP = 44

        /**
         * Waits for a real height before scrolling. With height 0 it registers a one-shot global
         * layout listener that removes itself and retries. The target offset is finalPos times the
         * item height, clamped to the last item. For example, 44 dp at density 3 is 132 px, so
         * position 5 targets 660 px, and with 4 items the cap is 396 px.
         */
        private fun WheelPickerRecyclerView.performScroll(itemCount: Int, finalPos: Int) {
            if (height <= 0) {
                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        viewTreeObserver.removeOnGlobalLayoutListener(this)
                        performScroll(itemCount, finalPos)
                    }
                })
                return
            }

            val padding = itemHeightPx
            val maxScrollY = (itemCount - 1) * padding
            val targetScrollY = (finalPos * padding).coerceIn(0, maxScrollY)
            // The difference between target and current offset is how far to move; no scroll
            // starts when the picker is already there.
            val currentScrollY = computeVerticalScrollOffset()
            val dy = targetScrollY - currentScrollY
            if (dy != 0) smoothScrollBy(0, dy)
        }
    }

    /**
     * Called once scrolling settles, with the adapter position of the centred item; it is never
     * called with NO_POSITION.
     */
    var onSelectedPositionChanged: ((position: Int) -> Unit)? = null

    private val snapHelper = LinearSnapHelper()

    /**
     * Recomputed from display density on each read. For example, 44 dp at density 2.75 is 121 px
     * after truncation to Int.
     */
    val itemHeightPx: Int
        get() = (ITEM_HEIGHT_DP * resources.displayMetrics.density).toInt()

    private val centerY: Int
        get() = height / 2

    init {
        layoutManager = LinearLayoutManager(context, VERTICAL, false)
        // Lets items draw inside the padding so the first and last can sit at the centre.
        clipToPadding = false
        overScrollMode = OVER_SCROLL_NEVER
        setHasFixedSize(true)
        // Snaps to the child nearest the centre, which the padding set in onSizeChanged lines up
        // with centerY.
        snapHelper.attachToRecyclerView(this)

        // Asks every ancestor, not only the direct parent, to stop intercepting from ACTION_DOWN
        // until ACTION_UP or ACTION_CANCEL. Returning false lets RecyclerView still handle the
        // event.
        setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> requestDisallowInterceptTouchEventForAllParents(true)
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> requestDisallowInterceptTouchEventForAllParents(false)
            }
            false
        }

        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Reported only once motion stops, after any snap settling, and not on every
                // scroll frame.
                if (newState == SCROLL_STATE_IDLE) {
                    notifySelectedPosition()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                applyTransforms()
            }
        })
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Top and bottom padding centre one row. For example, h 400 and a 132 px row give 134
        // each, and 134 + 66 = 200 = centerY.
        if (h > 0 && itemHeightPx > 0) {
            val padding = (h - itemHeightPx) / 2
            setPadding(0, padding, 0, padding)
            applyTransforms()
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Posted so it runs after this layout pass, when children have their final tops.
        post { applyTransforms() }
    }

    /**
     * 设置所有父容器是否禁止拦截事件（触摸开始/结束时调用）。
     */
    private fun requestDisallowInterceptTouchEventForAllParents(disallow: Boolean) {
        var parent: ViewParent? = getParent()
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow)
            parent = parent.parent
        }
    }

    /**
     * Maps distance d from the centre to t = 1 - d/(height/2), clamped to 0..1. Scale is 0.75 +
     * 0.25t and alpha is 0.4 + 0.6t. With height 400, a child centred 100 px off gets t 0.5, scale
     * 0.875 and alpha 0.7; at 200 px or more it gets 0.75 and 0.4.
     */
    private fun applyTransforms() {
        if (height <= 0) return
        val centerY = centerY
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val childCenterY = child.top + child.height / 2
            val distanceFromCenter = abs(childCenterY - centerY)
            val scale = 1f - (distanceFromCenter / (height / 2f)).coerceIn(0f, 1f)
            val scaleFactor = 0.75f + 0.25f * scale.coerceIn(0f, 1f)
            child.scaleX = scaleFactor
            child.scaleY = scaleFactor
            child.alpha = 0.4f + 0.6f * scale.coerceIn(0f, 1f)
        }
    }

    private fun notifySelectedPosition() {
        val pos = findCenterPosition()
        if (pos >= 0) onSelectedPositionChanged?.invoke(pos)
    }

    /**
     * Finds the attached child whose centre is nearest centerY, among children with a valid
     * adapter position; on a tie the earlier child wins. Returns NO_POSITION when there are no
     * children or none qualify.
     */
    private fun findCenterPosition(): Int {
        if (childCount == 0) return RecyclerView.NO_POSITION
        val centerY = centerY
        var minDistance = Int.MAX_VALUE
        var closestPosition = RecyclerView.NO_POSITION
        for (i in 0 until childCount) {
            val child = getChildAt(i) ?: continue
            val position = getChildAdapterPosition(child)
            if (position < 0) continue
            val childCenterY = child.top + child.height / 2
            val distance = abs(childCenterY - centerY)
            if (distance < minDistance) {
                minDistance = distance
                closestPosition = position
            }
        }
        return closestPosition
    }

    /**
     * Ignored for a negative position or an empty or missing adapter; a position past the end is
     * clamped to the last item by performScroll. Posting defers the scroll until after pending
     * layout work.
     */
    fun scrollToPositionCentered(position: Int) {
        if (position < 0 || adapter?.itemCount ?: 0 == 0) return
        val finalPos = position
        val itemCount = adapter?.itemCount ?: 0
        post { performScroll(itemCount, finalPos) }
    }

    /**
     * Reads the centred child right now, even mid-scroll, unlike the callback, which fires only
     * when idle.
     */
    fun getSelectedPosition(): Int = findCenterPosition()
}
