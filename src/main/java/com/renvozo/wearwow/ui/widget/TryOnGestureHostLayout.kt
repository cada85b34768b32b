/*
 * Steers ancestor touch interception for a container whose content can be dragged both ways. Every
 * event goes through updateGestureTarget from both dispatchTouchEvent and onInterceptTouchEvent.
 * ACTION_DOWN records the origin and the active pointer, and each ACTION_MOVE compares that
 * pointer's total travel with the touch slop to lock a GestureTarget; ACTION_UP or ACTION_CANCEL
 * clears the lock. A vertical lock asks the parent chain not to intercept, while a horizontal lock
 * lets ancestors intercept again so an outer pager can take sideways drags. Its own interception
 * is left to FrameLayout; it only changes what its ancestors may do.
 */
package com.renvozo.wearwow.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView

import com.renvozo.wearwow.R

import kotlin.math.abs

class TryOnGestureHostLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Per-gesture decision about who should get the drag. It stays UNDETERMINED until the active
     * pointer has moved past the touch slop, then holds until the gesture ends or the active
     * pointer changes.
     */
    private enum class GestureTarget {
        UNDETERMINED,
        HORIZONTAL_PAGER,
        OUTER_BOTTOM_SHEET,
        SELF_VERTICAL
    }

    /**
     * Minimum travel in pixels before a direction is decided; smaller jitter leaves the target
     * undetermined.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Gesture origin, taken from the event's local x and y and rebased when the active pointer is
     * swapped.
     */
    private var initialRawX = 0f
    private var initialRawY = 0f
    private var gestureTarget = GestureTarget.UNDETERMINED
    /**
     * Id of the pointer whose travel is measured. Outside a gesture it is INVALID_POINTER_ID, so
     * findPointerIndex returns -1 and moves are ignored.
     */
    private var activePointerId = MotionEvent.INVALID_POINTER_ID

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Both entry points run the same update. For a given event it only sets state derived from
        // that event, so running it twice has no further effect.
        updateGestureTarget(ev)
        return super.onInterceptTouchEvent(ev)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        updateGestureTarget(ev)
        return super.dispatchTouchEvent(ev)
    }

    private fun updateGestureTarget(ev: MotionEvent) {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = ev.getPointerId(0)
                initialRawX = ev.x
                initialRawY = ev.y
                gestureTarget = GestureTarget.UNDETERMINED
                // Clears any disallow request from an earlier gesture, so ancestors can intercept
                // until a direction is chosen.
                parent?.requestDisallowInterceptTouchEvent(false)
            }

            MotionEvent.ACTION_POINTER_UP -> handlePointerUp(ev)

            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = ev.findPointerIndex(activePointerId)
                // Returns -1 when the tracked pointer is not in this event, for example after it
                // was lifted with no replacement.
                if (pointerIndex == -1) return

                // Travel is measured from the gesture origin, not from the previous move, so slow
                // drags still add up. With a slop of 16, a total dx of 20 and dy of 12 locks
                // HORIZONTAL_PAGER.
                if (gestureTarget == GestureTarget.UNDETERMINED) {
                    val totalDx = ev.getX(pointerIndex) - initialRawX
                    val totalDy = ev.getY(pointerIndex) - initialRawY
                    val absX = abs(totalDx)
                    val absY = abs(totalDy)
                    if (absX > touchSlop || absY > touchSlop) {
                        gestureTarget = resolveGestureTarget(absX, absY, totalDy)
                    }
                }

                // SELF_VERTICAL keeps ancestors from stealing the vertical drag; the other targets
                // let them intercept so a horizontal container can take over.
                when (gestureTarget) {
                    GestureTarget.HORIZONTAL_PAGER,
                    GestureTarget.OUTER_BOTTOM_SHEET -> {
                        parent?.requestDisallowInterceptTouchEvent(false)
                    }

                    GestureTarget.SELF_VERTICAL -> {
                        parent?.requestDisallowInterceptTouchEvent(true)
                    }

                    GestureTarget.UNDETERMINED -> Unit
                }
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // At the end of a gesture, reset so the next ACTION_DOWN starts clean and
                // ancestors regain interception.
                gestureTarget = GestureTarget.UNDETERMINED
                activePointerId = MotionEvent.INVALID_POINTER_ID
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
    }

    /**
     * When the tracked pointer lifts, tracking passes to another finger: index 1 if the lifted one
     * was index 0, otherwise index 0. That finger's current position becomes the new origin and
     * the target is reopened, so direction is decided afresh. Lifting any other pointer changes
     * nothing.
     */
    private fun handlePointerUp(ev: MotionEvent) {
        val pointerIndex = ev.actionIndex
        val pointerId = ev.getPointerId(pointerIndex)
        if (pointerId != activePointerId) return

        val newPointerIndex = if (pointerIndex == 0) 1 else 0
        // During ACTION_POINTER_UP the lifting pointer still counts in pointerCount; this check
        // handles the case where no other pointer exists.
        if (newPointerIndex >= ev.pointerCount) {
            activePointerId = MotionEvent.INVALID_POINTER_ID
            return
        }

        activePointerId = ev.getPointerId(newPointerIndex)
        initialRawX = ev.getX(newPointerIndex)
        initialRawY = ev.getY(newPointerIndex)
        gestureTarget = GestureTarget.UNDETERMINED
    }

    /**
     * Horizontal wins only when |dx| is strictly larger; a tie such as 18 by 18 goes to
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
        val visibleRecyclerView = findVisibleRecyclerView()
        val isDraggingUp = totalDy > 0f

        if (visibleRecyclerView?.canScrollVertically(-1) == true) {
            return false
        }

        return when (bottomSheetBehavior.state) {
            ThreeStateBottomSheetBehavior.STATE_FULL -> isDraggingUp
            ThreeStateBottomSheetBehavior.STATE_HALF -> true
            else -> false
        }
    }

    private fun findVisibleRecyclerView(): RecyclerView? {
        return findVisibleRecyclerView(this)
    }

    private fun findVisibleRecyclerView(view: View): RecyclerView? {
        if (view is RecyclerView && view.visibility == VISIBLE) {
            return view
        }
        if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                val child = view.getChildAt(index)
                val result = findVisibleRecyclerView(child)
                if (result != null) return result
            }
        }
        return null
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
