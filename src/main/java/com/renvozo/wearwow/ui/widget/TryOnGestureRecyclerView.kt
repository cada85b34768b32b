/*
 * Vertical RecyclerView that decides once per gesture whether a drag is its own vertical scroll or
 * a horizontal drag meant for an outer container. On ACTION_DOWN, onInterceptTouchEvent records
 * the origin. Once the active pointer's total travel passes the touch slop, it locks a
 * GestureTarget. It then either blocks ancestor interception and defers to RecyclerView, or, for a
 * horizontal lock, declines to intercept. onTouchEvent reads the same lock and refuses events
 * while it is horizontal. Both methods reset state on ACTION_UP or ACTION_CANCEL, because only one
 * of them may see the end of a gesture.
 */
package com.renvozo.wearwow.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewParent

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView

import com.renvozo.wearwow.R

import kotlin.math.abs

/**
 * 垂直 RecyclerView。
 *
 * 行为约束：
 * - 垂直滑动：把滚动能力留给自身，禁止父容器拦截。
 * - 横向滑动：交给上层处理，自己不做拦截。
 */
class TryOnGestureRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Lock for the current gesture: UNDETERMINED until travel exceeds the slop, then held until
     * the gesture ends or the active pointer is replaced.
     */
    private enum class GestureTarget {
        UNDETERMINED,
        HORIZONTAL_PAGER,
        OUTER_BOTTOM_SHEET,
        SELF_VERTICAL
    }

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var initialRawX = 0f
    private var initialRawY = 0f
    private var gestureTarget = GestureTarget.UNDETERMINED
    private var activePointerId = MotionEvent.INVALID_POINTER_ID

    /**
     * Returns super's result unless the lock says otherwise. For a horizontal lock it returns
     * false without calling super, so RecyclerView's own intercept logic does not see that move
     * and children keep receiving events.
     */
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = e.getPointerId(0)
                initialRawX = e.x
                initialRawY = e.y
                gestureTarget = GestureTarget.UNDETERMINED
                parent?.requestDisallowInterceptTouchEvent(false)
            }

            MotionEvent.ACTION_POINTER_UP -> handlePointerUp(e)

            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = e.findPointerIndex(activePointerId)
                // If the tracked pointer is absent, do not intercept and skip RecyclerView's
                // intercept for this move.
                if (pointerIndex == -1) return false

                // Travel is the total from the origin. With a slop of 16, dx 5 and dy 30 locks
                // SELF_VERTICAL, and dx 30 and dy 30 also locks SELF_VERTICAL because ties count
                // as vertical.
                if (gestureTarget == GestureTarget.UNDETERMINED) {
                    val totalDx = e.getX(pointerIndex) - initialRawX
                    val totalDy = e.getY(pointerIndex) - initialRawY
                    val absX = abs(totalDx)
                    val absY = abs(totalDy)
                    if (absX > touchSlop || absY > touchSlop) {
                        gestureTarget = resolveGestureTarget(absX, absY, totalDy)
                    }
                }

                when (gestureTarget) {
                    GestureTarget.HORIZONTAL_PAGER,
                    GestureTarget.OUTER_BOTTOM_SHEET -> {
                        parent?.requestDisallowInterceptTouchEvent(false)
                        return false
                    }

                    GestureTarget.SELF_VERTICAL -> {
                        // Blocks every ancestor from stealing the scroll, then lets RecyclerView
                        // decide whether to start dragging.
                        parent?.requestDisallowInterceptTouchEvent(true)
                        return super.onInterceptTouchEvent(e)
                    }

                    // Still within the slop, so it falls through to the default interception
                    // below.
                    GestureTarget.UNDETERMINED -> Unit
                }
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                gestureTarget = GestureTarget.UNDETERMINED
                activePointerId = MotionEvent.INVALID_POINTER_ID
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }

        return super.onInterceptTouchEvent(e)
    }

    /**
     * Once this view is itself the touch target, ViewGroup stops calling onInterceptTouchEvent for
     * the rest of the gesture. The lock and the end-of-gesture reset therefore have to be handled
     * here as well.
     */
    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (gestureTarget == GestureTarget.HORIZONTAL_PAGER ||
            gestureTarget == GestureTarget.OUTER_BOTTOM_SHEET
        ) {
            // For a horizontal lock the event is left unconsumed instead of being passed to
            // RecyclerView's scrolling.
            return false
        }

        if (e.actionMasked == MotionEvent.ACTION_UP ||
            e.actionMasked == MotionEvent.ACTION_CANCEL
        ) {
            gestureTarget = GestureTarget.UNDETERMINED
            activePointerId = MotionEvent.INVALID_POINTER_ID
            parent?.requestDisallowInterceptTouchEvent(false)
        }

        return super.onTouchEvent(e)
    }

    /**
     * If the lifted pointer is the tracked one, tracking moves to another pointer (index 1 if the
     * lifted one was 0, else 0). The origin is rebased to that pointer and the direction is
     * reopened. Without another pointer, tracking stops and moves are ignored until the next
     * ACTION_DOWN.
     */
    private fun handlePointerUp(e: MotionEvent) {
        val pointerIndex = e.actionIndex
        val pointerId = e.getPointerId(pointerIndex)
        if (pointerId != activePointerId) return

        val newPointerIndex = if (pointerIndex == 0) 1 else 0
        if (newPointerIndex >= e.pointerCount) {
            activePointerId = MotionEvent.INVALID_POINTER_ID
            return
        }

        activePointerId = e.getPointerId(newPointerIndex)
        initialRawX = e.getX(newPointerIndex)
        initialRawY = e.getY(newPointerIndex)
        gestureTarget = GestureTarget.UNDETERMINED
    }

    /**
     * Strictly more horizontal travel selects HORIZONTAL_PAGER; anything else, ties included, is
     * SELF_VERTICAL.
     */
    private fun resolveGestureTarget(
        absDx: Float,
        absDy: Float,
        totalDy: Float
    ): GestureTarget {
        if (absDx > absDy) {
            return GestureTarget.HORIZONTAL_PAGER
        }
        return GestureTarget.SELF_VERTICAL
    }

    private fun shouldBottomSheetHandleVertical(totalDy: Float): Boolean {
        val bottomSheetBehavior = findBottomSheetBehavior() ?: return false
        val isDraggingUp = totalDy > 0f
        if (canScrollVertically(-1)) {
            return false
        }

        return when (bottomSheetBehavior.state) {
            ThreeStateBottomSheetBehavior.STATE_FULL -> isDraggingUp
            ThreeStateBottomSheetBehavior.STATE_HALF -> true
            else -> false
        }
    }

    private fun findBottomSheetBehavior(): ThreeStateBottomSheetBehavior<View>? {
        val bottomSheet = findAncestorViewById(R.id.bottom_sheet) ?: return null
        val layoutParams = bottomSheet.layoutParams as? CoordinatorLayout.LayoutParams ?: return null
        @Suppress("UNCHECKED_CAST")
        return layoutParams.behavior as? ThreeStateBottomSheetBehavior<View>
    }

    private fun findAncestorViewById(targetId: Int): View? {
        var current: ViewParent? = parent
        while (current is View) {
            if (current.id == targetId) {
                return current
            }
            current = current.parent
        }
        return null
    }
}
