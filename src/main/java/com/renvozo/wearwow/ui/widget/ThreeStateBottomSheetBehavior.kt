/*
 * Keeps a CoordinatorLayout child sheet at one of three resting tops derived from the parent
 * height: two thirds visible, one third visible, or pushed fully below the parent. Direct touch
 * drags run through onInterceptTouchEvent, which decides whether to claim a vertical drag, then
 * onTouchEvent, which moves the sheet with moveChild and settles it on release with settleToState.
 * Scrolls from descendant lists run through the nested-scroll callbacks, which offset the sheet by
 * leftover scroll and record a direction that onStopNestedScroll uses to settle. Every offset
 * updates currentChildTop so that a later layout pass restores the same position. The state field
 * changes only when the sheet rests exactly on one of the three tops.
 */
package com.renvozo.wearwow.ui.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 *
 * 三态底部抽屉 Behavior：支持 FULL/HALF/HIDDEN。
 *
 * 交互策略：
 * 1. 拖拽手势只在“当前触点手指下最顶层的纵向 RecyclerView”内部时，才交给列表自身滚动；
 *    它到顶之后，继续往下拉时由底部 Sheet 接管。
 * 2. 列表自身已滚动到底部后，继续向上拉时由底部 Sheet 接管。
 *
 * Behavior 分发：通过 canAnyRecyclerViewScrollUp 与 canTargetScrollUp/Down 判断列表是否能滚，驱动拖拽与 nested scroll。
 *
 * 档位：FULL(2/3 高) → HALF(1/3 高) → HIDDEN(平移出屏)。
 */
class ThreeStateBottomSheetBehavior<V : View>(
    context: Context,
    attrs: AttributeSet?,
) : CoordinatorLayout.Behavior<V>(context, attrs) {

    /**
     * State values are plain ints that getTopForState maps to a top position; any other int is
     * treated like STATE_HALF there.
     */
    companion object {
        const val STATE_FULL = 0
        const val STATE_HALF = 1
        const val STATE_HIDDEN = 2

        private const val ANIMATION_DURATION = 250L
        /**
         * Compared against velocities in pixels per second, because the velocity tracker is
         * computed with units of 1000 ms.
         */
        private const val VELOCITY_THRESHOLD = 600f
        /**
         * Multiplied into every drag and nested-scroll delta by applyDragResistance; this one
         * applies to negative deltas and the next one to positive deltas.
         */
        private const val DRAG_RESISTANCE_COLLAPSE = 0.98f

        private const val DRAG_RESISTANCE_EXPAND = 0.98f

        /**
         * Converted to pixels with the display density in settleAfterNestedScroll, giving the
         * minimum distance past the current resting top that makes a nested scroll step to the
         * next state.
         */
        private const val STEP_SETTLE_TRIGGER_DP = 6f
    }

    /**
     * Locked the first time movement passes the touch slop, and reset on ACTION_DOWN, ACTION_UP
     * and ACTION_CANCEL.
     */
    private enum class GestureOrientation {
        UNDETERMINED,
        HORIZONTAL,
        VERTICAL,
    }

    /**
     * Receives 1 at the full top and 0 at the hidden top, linear in between and clamped to that
     * range.
     */
    interface OnSlideListener {
        fun onSlide(slideOffset: Float)
    }

    interface OnStateChangeListener {
        fun onStateChanged(newState: Int)
    }

    var slideListener: OnSlideListener? = null
    var stateChangeListener: OnStateChangeListener? = null

    /**
     * Starts as HALF, which matches the top used on the first layout; it is reassigned only at
     * exact resting tops or when a settle animation ends without being cancelled.
     */
    var state: Int = STATE_HALF
        private set

    /**
     * Zero until the first onLayoutChild, so before layout every state maps to a top equal to the
     * parent height.
     */
    private var fullHeight = 0

    private var halfHeight = 0

    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * Obtained on each ACTION_DOWN seen by onInterceptTouchEvent, and recycled when onTouchEvent
     * handles up or cancel.
     */
    private var velocityTracker: android.view.VelocityTracker? = null

    /**
     * Holds at most one settle animation; it is cancelled by a new ACTION_DOWN, a new
     * animateToState call, or a non-animated setState.
     */
    private var animator: ValueAnimator? = null

    private var activePointerId = MotionEvent.INVALID_POINTER_ID

    private var initialX = 0f
    private var initialY = 0f
    private var lastY = 0f
    private var isDragging = false
    /**
     * True when ACTION_DOWN lands inside a vertical RecyclerView; interception is then skipped for
     * the whole gesture, so the list keeps the touch and the sheet moves only through nested
     * scrolling.
     */
    private var touchStartedInScrollableChild = false

    private var parentHeight = 0

    /**
     * A value of -1 means no layout has happened yet; otherwise it mirrors child.top after every
     * offset, so a relayout does not snap the sheet back to HALF.
     */
    private var currentChildTop = -1

    /**
     * 1 after the sheet was pushed upward by nested scrolling, -1 after it was pulled downward, 0
     * when there was no movement; onStopNestedScroll resets it.
     */
    private var lastNestedScrollDirection = 0

    private var gestureOrientation = GestureOrientation.UNDETERMINED

    private val fullPositionTolerancePx = 2

    /**
     * Example: a parent height of 1800 gives fullHeight 1200 and halfHeight 600, so the FULL, HALF
     * and HIDDEN tops are 600, 1200 and 1800.
     */
    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        parentHeight = parent.height
        fullHeight = parentHeight * 2 / 3
        halfHeight = parentHeight / 3

        val lp = child.layoutParams
        // The layout params are reassigned only when the height differs, so the request for
        // another layout is not repeated on every pass.
        if (lp.height != fullHeight) {
            lp.height = fullHeight
            child.layoutParams = lp
        }

        // The first layout places the sheet at the HALF top; later passes reuse the cached top,
        // clamped between the FULL and HIDDEN tops in case the parent height has changed.
        val top = if (currentChildTop < 0) {
            getTopForState(parentHeight, STATE_HALF)
        } else {
            currentChildTop
        }.coerceIn(
            getTopForState(parentHeight, STATE_FULL),
            getTopForState(parentHeight, STATE_HIDDEN),
        )
        val left = parent.paddingLeft
        // The sheet always has height fullHeight, so at the FULL top its bottom sits on the parent
        // bottom. Returning true stops CoordinatorLayout from laying the child out itself.
        child.layout(left, top, left + parent.width - parent.paddingLeft - parent.paddingRight, top + fullHeight)
        currentChildTop = top
        notifySlide(parentHeight, top)
        return true
    }

    /**
     * Top equals the parent height minus the height left visible in that state; for example,
     * parent 1800 with HALF gives 1800 - 600 = 1200.
     */
    private fun getTopForState(parentHeight: Int, targetState: Int): Int {
        val heightForState = when (targetState) {
            STATE_FULL -> fullHeight
            STATE_HALF -> halfHeight
            STATE_HIDDEN -> 0
            else -> halfHeight
        }
        return parentHeight - heightForState
    }

    /**
     * Uses the cached parentHeight field rather than the live parent height.
     */
    private fun isAtFullPosition(child: View): Boolean {
        return kotlin.math.abs(child.top - getTopForState(parentHeight, STATE_FULL)) <= fullPositionTolerancePx
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, ev: MotionEvent): Boolean {
        // While hidden the sheet ignores touch completely; only setState or nested scrolling can
        // move it from there.
        if (state == STATE_HIDDEN) return false

        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {

                // Raw screen coordinates are passed because findTouchedVerticalRecyclerView
                // compares them against getLocationOnScreen bounds.
                touchStartedInScrollableChild =
                    findTouchedVerticalRecyclerView(child, ev.rawX, ev.rawY) != null

                activePointerId = ev.getPointerId(0)
                initialX = ev.getX(0)
                initialY = ev.getY(0)
                lastY = initialY
                isDragging = false
                gestureOrientation = GestureOrientation.UNDETERMINED
                velocityTracker?.recycle()
                velocityTracker = android.view.VelocityTracker.obtain()
                velocityTracker?.addMovement(ev)
                // Cancelling here lets a finger catch a sheet that is still settling; the
                // cancelled animation's listener then skips its state change.
                animator?.cancel()
            }

            MotionEvent.ACTION_MOVE -> {

                if (touchStartedInScrollableChild) {
                    return false
                }

                val pointerIndex = ev.findPointerIndex(activePointerId)
                if (pointerIndex == -1) return false

                val x = ev.getX(pointerIndex)
                val y = ev.getY(pointerIndex)
                velocityTracker?.addMovement(ev)

                val totalDx = x - initialX
                val totalDy = y - initialY
                val adx = kotlin.math.abs(totalDx)
                val ady = kotlin.math.abs(totalDy)

                // Example: with a slop of 16, a total movement of dx 10 and dy 20 locks VERTICAL.
                // Equal distances also resolve to VERTICAL.
                if (gestureOrientation == GestureOrientation.UNDETERMINED) {
                    if (adx > touchSlop || ady > touchSlop) {
                        gestureOrientation = if (adx > ady) {
                            GestureOrientation.HORIZONTAL
                        } else {
                            GestureOrientation.VERTICAL
                        }
                    }
                }

                // Once a gesture is locked horizontal, it is never intercepted before the next up
                // or cancel.
                if (gestureOrientation == GestureOrientation.HORIZONTAL) {
                    return false
                }

                if (gestureOrientation == GestureOrientation.VERTICAL && !isDragging) {
                    // Touches above the sheet's top are not claimed. Resetting lastY to the
                    // current y makes the first drag delta in onTouchEvent start here, so the slop
                    // distance is not applied as a jump.
                    if (y < child.top || !shouldBottomSheetHandleVerticalDrag(child, totalDy)) {
                        return false
                    }
                    isDragging = true
                    lastY = y
                    return true
                }
            }

            MotionEvent.ACTION_POINTER_UP -> {
                handlePointerUp(ev)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isDragging = false
                gestureOrientation = GestureOrientation.UNDETERMINED
                activePointerId = MotionEvent.INVALID_POINTER_ID
                touchStartedInScrollableChild = false
            }
        }
        // Returning true after a drag is claimed makes CoordinatorLayout route the rest of the
        // gesture to onTouchEvent.
        return isDragging
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, ev: MotionEvent): Boolean {
        if (state == STATE_HIDDEN) return false
        velocityTracker?.addMovement(ev)

        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A down that lands on the sheet is consumed, so later events come straight here.
                // Orientation is set only in onInterceptTouchEvent, so on this path it stays
                // UNDETERMINED and every move drags the sheet without a slop check.
                if (!parent.isPointInChildBounds(child, ev.x.toInt(), ev.y.toInt())) return false
                activePointerId = ev.getPointerId(0)
                initialX = ev.getX(0)
                initialY = ev.getY(0)
                lastY = initialY
                gestureOrientation = GestureOrientation.UNDETERMINED
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = ev.findPointerIndex(activePointerId)
                if (pointerIndex == -1) return false
                if (gestureOrientation == GestureOrientation.HORIZONTAL) {
                    return false
                }
                val y = ev.getY(pointerIndex)
                // The delta is measured from the previous event, not from the start; moveChild
                // applies resistance and clamps the result.
                moveChild(parent, child, y - lastY)
                lastY = y
                return true
            }

            MotionEvent.ACTION_POINTER_UP -> {
                handlePointerUp(ev)
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {

                // A positive yVelocity means the finger moved down, which is the sign
                // settleToState expects.
                velocityTracker?.computeCurrentVelocity(1000)
                val yVelocity = velocityTracker?.yVelocity ?: 0f
                settleToState(parent, child, yVelocity)
                velocityTracker?.recycle()
                velocityTracker = null

                isDragging = false
                gestureOrientation = GestureOrientation.UNDETERMINED
                activePointerId = MotionEvent.INVALID_POINTER_ID
                touchStartedInScrollableChild = false
                return true
            }
        }

        return false
    }

    /**
     * When the tracked pointer lifts, tracking moves to the other of the first two pointers. Start
     * and last positions are reset so the next delta is measured from the new finger. The lifting
     * pointer is still counted in pointerCount during ACTION_POINTER_UP.
     */
    private fun handlePointerUp(ev: MotionEvent) {
        val pointerIndex = ev.actionIndex
        val pointerId = ev.getPointerId(pointerIndex)
        if (pointerId != activePointerId) return

        val newPointerIndex = if (pointerIndex == 0) 1 else 0
        val hasNewPointer = newPointerIndex < ev.pointerCount
        if (hasNewPointer) {
            activePointerId = ev.getPointerId(newPointerIndex)
            initialX = ev.getX(newPointerIndex)
            initialY = ev.getY(newPointerIndex)
            lastY = initialY
        } else {
            activePointerId = MotionEvent.INVALID_POINTER_ID
        }
    }

    /**
     * The check looks at every vertical list anywhere inside the sheet, not only the touched one;
     * any list that can still scroll up blocks the drag. At the FULL top only downward drags are
     * taken, because the sheet cannot rise above that top.
     */
    private fun shouldBottomSheetHandleVerticalDrag(child: View, totalDy: Float): Boolean {
        val movingDown = totalDy > 0
        val atFullTop = isAtFullPosition(child)

        // 列表能滚就交给列表，不接管拖拽
        return if (canAnyRecyclerViewScrollUp(child)) {
            false
        } else if (state == STATE_FULL && atFullTop) {

            movingDown
        } else {

            true
        }
    }

    /**
     * When willSettle is true, the state is recomputed after the move; otherwise state stays as it
     * was until a settle finishes.
     */
    private fun moveChild(parent: CoordinatorLayout, child: V, dy: Float, willSettle: Boolean = false) {
        val currentTop = child.top

        val effectiveDy = applyDragResistance(dy)

        // Example: parent 1800 in the FULL state gives a range of 600 to 1200, so one drag from
        // FULL cannot go past HALF. From other states the limit is the hidden top.
        val newTop = (currentTop + effectiveDy).toInt()
            .coerceIn(getTopForState(parent.height, STATE_FULL), maxTopForCurrentDrag(parent.height))
        val actualDy = newTop - currentTop

        if (actualDy != 0) {
            child.offsetTopAndBottom(actualDy)
            currentChildTop = child.top
            notifySlide(parent.height, newTop)
            if (willSettle) {
                updateStateFromPosition(child)
            }
        }
    }

    /**
     * Exact resting tops map to their own state. Any other top maps to FULL when above the half
     * top, and to HALF otherwise, so HIDDEN is reported only at exactly the hidden top.
     */
    private fun updateStateFromPosition(child: View) {
        val fullTop = getTopForState(parentHeight, STATE_FULL)
        val halfTop = getTopForState(parentHeight, STATE_HALF)
        val hiddenTop = getTopForState(parentHeight, STATE_HIDDEN)
        val newState = when (child.top) {
            fullTop -> STATE_FULL
            halfTop -> STATE_HALF
            hiddenTop -> STATE_HIDDEN
            else -> if (child.top < halfTop) STATE_FULL else STATE_HALF
        }
        if (state != newState) {
            state = newState
            stateChangeListener?.onStateChanged(state)
        }
    }

    /**
     * With tops at 600, 1200 and 1800: a fast downward release at 900 goes to HALF, and at 1300
     * goes to HIDDEN. A fast upward release at 1400 goes to HALF, and at 1000 goes to FULL. A slow
     * release goes to the nearest top, and ties prefer FULL and then HALF, so a release at 900
     * picks FULL.
     */
    private fun settleToState(parent: CoordinatorLayout, child: V, velocityY: Float) {
        val currentTop = child.top
        val parentHeight = parent.height
        val fullTop = getTopForState(parentHeight, STATE_FULL)
        val halfTop = getTopForState(parentHeight, STATE_HALF)
        val hiddenTop = getTopForState(parentHeight, STATE_HIDDEN)

        val targetState = when {
            velocityY > VELOCITY_THRESHOLD -> if (currentTop < halfTop) STATE_HALF else STATE_HIDDEN
            velocityY < -VELOCITY_THRESHOLD -> if (currentTop > halfTop) STATE_HALF else STATE_FULL
            else -> {
                val fullDist = kotlin.math.abs(currentTop - fullTop)
                val halfDist = kotlin.math.abs(currentTop - halfTop)
                val hiddenDist = kotlin.math.abs(currentTop - hiddenTop)
                when {
                    fullDist <= halfDist && fullDist <= hiddenDist -> STATE_FULL
                    halfDist <= hiddenDist -> STATE_HALF
                    else -> STATE_HIDDEN
                }
            }
        }

        animateToState(parent, child, targetState)
    }

    /**
     * Limits how far down a movement may go: from FULL it stops at the half top, and from any
     * other state it can reach the hidden top.
     */
    private fun maxTopForCurrentDrag(parentHeight: Int): Int {
        return when (state) {
            STATE_FULL -> getTopForState(parentHeight, STATE_HALF)

            else -> getTopForState(parentHeight, STATE_HIDDEN)
        }
    }

    private fun animateToState(parent: CoordinatorLayout, child: V, targetState: Int) {
        val parentHeight = parent.height
        val targetTop = getTopForState(parentHeight, targetState)
        val currentTop = child.top
        // Already at the target top: the state is set at once and no animation runs.
        if (currentTop == targetTop) {
            if (state != targetState) {
                state = targetState
                stateChangeListener?.onStateChanged(state)
            }
            return
        }

        animator?.cancel()
        animator = ValueAnimator.ofInt(currentTop, targetTop).apply {
            duration = ANIMATION_DURATION
            interpolator = DecelerateInterpolator()
            addUpdateListener { animation ->
                val top = animation.animatedValue as Int
                // Each frame offsets by the difference from the actual child.top rather than from
                // the last animated value, so the sheet lands on the target even if something else
                // moved it.
                val delta = top - child.top
                if (delta != 0) {
                    child.offsetTopAndBottom(delta)
                    currentChildTop = child.top
                }
                notifySlide(parentHeight, top)
            }
            addListener(object : android.animation.AnimatorListenerAdapter() {
                private var canceled = false

                override fun onAnimationCancel(animation: Animator) {
                    canceled = true
                }

                // onAnimationEnd also runs after a cancel; the per-listener canceled flag keeps a
                // superseded animation from overwriting the state.
                override fun onAnimationEnd(animation: Animator) {
                    if (canceled) return
                    state = targetState
                    stateChangeListener?.onStateChanged(state)
                }
            })
            start()
        }
    }

    private fun notifySlide(parentHeight: Int, currentTop: Int) {
        val fullTop = getTopForState(parentHeight, STATE_FULL)
        val hiddenTop = getTopForState(parentHeight, STATE_HIDDEN)
        val totalTravel = hiddenTop - fullTop
        if (totalTravel > 0) {
            // Example: full top 600 and hidden top 1800 give a travel of 1200, so a top of 1200
            // gives 1 - 600/1200 = 0.5. Nothing is reported when the travel is 0, as happens
            // before the parent has a height.
            val slideOffset = 1f - (currentTop - fullTop).toFloat() / totalTravel.toFloat()
            slideListener?.onSlide(slideOffset.coerceIn(0f, 1f))
        }
    }

    /**
     * With animate false, the sheet snaps immediately, the listener is told only if the state
     * changed, and the slide offset is reported either way.
     */
    fun setState(parent: CoordinatorLayout, child: V, targetState: Int, animate: Boolean = true) {
        if (animate) {
            animateToState(parent, child, targetState)
        } else {
            animator?.cancel()
            val parentHeight = parent.height
            val targetTop = getTopForState(parentHeight, targetState)
            val dy = targetTop - child.top
            if (dy != 0) {
                child.offsetTopAndBottom(dy)
                currentChildTop = child.top
            }
            if (state != targetState) {
                state = targetState
                stateChangeListener?.onStateChanged(state)
            }
            notifySlide(parentHeight, targetTop)
        }
    }

    /**
     * Depth-first search that includes the container itself and returns on the first shown
     * vertical list able to scroll toward its start. A RecyclerView is itself a ViewGroup, so
     * lists nested inside item views are found too.
     */
    private fun canAnyRecyclerViewScrollUp(container: View): Boolean {
        if (container is RecyclerView && container.isShown) {
            val layoutManager = container.layoutManager
            val isVerticalScrollable = when (layoutManager) {
                is LinearLayoutManager -> layoutManager.orientation == LinearLayoutManager.VERTICAL
                is GridLayoutManager -> true
                else -> false
            }
            if (isVerticalScrollable && container.canScrollVertically(-1)) {
                return true
            }
        }

        if (container is ViewGroup) {
            for (i in 0 until container.childCount) {
                val child = container.getChildAt(i)
                if (canAnyRecyclerViewScrollUp(child)) {
                    return true
                }
            }
        }
        return false
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int,
    ): Boolean {
        // Accepts every vertical nested scroll, from both touch scrolling and fling.
        return axes and View.SCROLL_AXIS_VERTICAL != 0
    }

    /**
     * Runs before the list scrolls; a positive dy means the finger moves up. Sheet movement here
     * does not change state, which is settled later in onStopNestedScroll.
     */
    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int,
    ) {
        val parentHeight = coordinatorLayout.height
        val top = child.top
        val fullTop = getTopForState(parentHeight, STATE_FULL)
        val hiddenTop = getTopForState(parentHeight, STATE_HIDDEN)
        val isAtFullTop = kotlin.math.abs(top - fullTop) <= fullPositionTolerancePx
        val canScrollUp = canTargetScrollUp(target)

        // FULL 且已在顶部：让列表消费，Sheet 不接
        if (state == STATE_FULL && isAtFullTop) {
            return
        }

        if (dy > 0 && top > fullTop) {
            // 向上滚：优先让 Sheet 上收到 FULL 顶部，再把剩余位移交给列表
            val newTop = (top - applyDragResistance(dy.toFloat())).toInt().coerceAtLeast(fullTop)
            val consumeUp = top - newTop
            if (consumeUp > 0) {
                child.offsetTopAndBottom(-consumeUp)
                currentChildTop = child.top
                consumed[1] = consumeUp
                lastNestedScrollDirection = 1
                notifySlide(parentHeight, newTop)
            }
        } else if (dy < 0 && top < hiddenTop && state != STATE_FULL && !canScrollUp) {
            // 向下滚：Sheet 未隐藏且列表不能上滚时才接管
            val maxTop = maxTopForCurrentDrag(parentHeight)
            val newTop = (top - applyDragResistance(dy.toFloat())).toInt().coerceAtMost(maxTop)
            val consumeDown = top - newTop
            if (consumeDown < 0) {
                child.offsetTopAndBottom(-consumeDown)
                currentChildTop = child.top
                consumed[1] = consumeDown
                lastNestedScrollDirection = -1
                notifySlide(parentHeight, newTop)
            }
        }
    }

    /**
     * Handles scroll the list could not use; the amount taken is added to consumed[1] instead of
     * overwriting it.
     */
    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray,
    ) {
        val parentHeight = coordinatorLayout.height
        val top = child.top
        val fullTop = getTopForState(parentHeight, STATE_FULL)
        val hiddenTop = getTopForState(parentHeight, STATE_HIDDEN)
        val canScrollUp = canTargetScrollUp(target)
        val canScrollDown = canTargetScrollDown(target)

        // Upward leftover moves the sheet toward the FULL top only while the list cannot scroll
        // further down.
        if (dyUnconsumed > 0 && !canScrollDown && top > fullTop) {
            // 上滑穿透：列表到底 → sheet 消费
            val newTop = (top - applyDragResistance(dyUnconsumed.toFloat())).toInt().coerceAtLeast(fullTop)
            val actualDy = top - newTop
            if (actualDy > 0) {
                child.offsetTopAndBottom(-actualDy)
                currentChildTop = child.top
                consumed[1] += actualDy
                lastNestedScrollDirection = 1
                notifySlide(parentHeight, newTop)
            }
        } else if (dyUnconsumed < 0 && !canScrollUp && top < hiddenTop) {

            // 下拉穿透：列表到顶 → sheet 消费
            val targetMax = if (kotlin.math.abs(top - fullTop) <= fullPositionTolerancePx) {
                getTopForState(parentHeight, STATE_HALF)
            } else {
                hiddenTop
            }
            val newTop = (top - applyDragResistance(dyUnconsumed.toFloat())).toInt().coerceAtMost(targetMax)
            val actualDy = top - newTop
            if (actualDy < 0) {
                child.offsetTopAndBottom(-actualDy)
                currentChildTop = child.top
                consumed[1] += actualDy
                lastNestedScrollDirection = -1
                notifySlide(parentHeight, newTop)
            }
        }
    }

    override fun onStopNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        type: Int,
    ) {
        val top = child.top
        val parentHeight = coordinatorLayout.height
        val fullTop = getTopForState(parentHeight, STATE_FULL)
        val halfTop = getTopForState(parentHeight, STATE_HALF)
        val hiddenTop = getTopForState(parentHeight, STATE_HIDDEN)
        // A sheet resting exactly on a state top only has its state synced. Anything in between is
        // settled from the recorded direction, which is then cleared for the next gesture.
        if (top == fullTop || top == halfTop || top == hiddenTop) {
            updateStateFromPosition(child)
        } else {
            settleAfterNestedScroll(coordinatorLayout, child, lastNestedScrollDirection)
        }
        lastNestedScrollDirection = 0
    }

    override fun onNestedPreFling(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        velocityX: Float,
        velocityY: Float,
    ): Boolean {
        // Away from the full top the sheet takes the fling and the list does not fling. The
        // velocity is negated because a positive nested fling velocity means the finger moved up,
        // while settleToState treats positive as downward.
        val fullTop = getTopForState(coordinatorLayout.height, STATE_FULL)
        if (child.top == fullTop) return false
        settleToState(coordinatorLayout, child, -velocityY)
        return true
    }

    /**
     * Checks the container before its children and children in index order, so an outer list
     * covering the point is returned before any list inside it. Both bounds are inclusive.
     */
    private fun findTouchedVerticalRecyclerView(container: View, rawX: Float, rawY: Float): RecyclerView? {
        if (container is RecyclerView && container.isShown) {
            val layoutManager = container.layoutManager
            val isVerticalScrollable = when (layoutManager) {
                is LinearLayoutManager -> layoutManager.orientation == LinearLayoutManager.VERTICAL
                is GridLayoutManager -> true
                else -> false
            }
            if (isVerticalScrollable) {
                val location = IntArray(2)
                container.getLocationOnScreen(location)
                val left = location[0].toFloat()
                val top = location[1].toFloat()
                val right = left + container.width
                val bottom = top + container.height
                if (rawX in left..right && rawY in top..bottom) {
                    return container
                }
            }
        }
        if (container is ViewGroup) {
            for (i in 0 until container.childCount) {
                val child = container.getChildAt(i)
                val scrollable = findTouchedVerticalRecyclerView(child, rawX, rawY)
                if (scrollable != null) return scrollable
            }
        }
        return null
    }

    override fun onNestedFling(
        coordinatorLayout: CoordinatorLayout,
        child: V,
        target: View,
        velocityX: Float,
        velocityY: Float,
        consumed: Boolean,
    ): Boolean {
        // Runs after the list has handled the fling; from FULL the sheet never reacts. Otherwise
        // it settles only on an unconsumed downward-finger fling while the list is already at its
        // top.
        if (state == STATE_FULL) return false
        if (!consumed && velocityY < 0 && !canTargetScrollUp(target)) {
            settleToState(coordinatorLayout, child, -velocityY)
            return true
        }
        return false
    }

    /**
     * Checks only the given target and not its descendants; anything other than a shown vertical
     * RecyclerView reports false. canTargetScrollDown below follows the same rule for the other
     * direction.
     */
    private fun canTargetScrollUp(target: View): Boolean {
        if (target is RecyclerView && target.isShown) {
            val layoutManager = target.layoutManager
            val isVerticalScrollable = when (layoutManager) {
                is LinearLayoutManager -> layoutManager.orientation == LinearLayoutManager.VERTICAL
                is GridLayoutManager -> true
                else -> false
            }
            if (isVerticalScrollable) {
                return target.canScrollVertically(-1)
            }
        }
        return false
    }

    private fun canTargetScrollDown(target: View): Boolean {
        if (target is RecyclerView && target.isShown) {
            val layoutManager = target.layoutManager
            val isVerticalScrollable = when (layoutManager) {
                is LinearLayoutManager -> layoutManager.orientation == LinearLayoutManager.VERTICAL
                is GridLayoutManager -> true
                else -> false
            }
            if (isVerticalScrollable) {
                return target.canScrollVertically(1)
            }
        }
        return false
    }

    private fun settleAfterNestedScroll(parent: CoordinatorLayout, child: V, direction: Int) {
        val top = child.top
        val parentHeight = parent.height
        val fullTop = getTopForState(parentHeight, STATE_FULL)
        val halfTop = getTopForState(parent.height, STATE_HALF)
        val hiddenTop = getTopForState(parent.height, STATE_HIDDEN)
        // Example: a density of 3 gives an 18 px trigger; coerceAtLeast keeps it at least 1 px
        // even on very low densities.
        val stepSettleTriggerPx = (child.resources.displayMetrics.density * STEP_SETTLE_TRIGGER_DP)
            .toInt()
            .coerceAtLeast(1)

        // The state here is still the state from before the nested scroll, because nested movement
        // never updates it. The sheet steps one state in the scroll direction once it has moved at
        // least the trigger distance past that state's top, and otherwise returns. Unexpected
        // states fall back to the sheet's position relative to the half top.
        val targetState = when {
            direction > 0 -> {
                when (state) {
                    STATE_HIDDEN -> if (hiddenTop - top >= stepSettleTriggerPx) STATE_HALF else STATE_HIDDEN
                    STATE_HALF -> if (halfTop - top >= stepSettleTriggerPx) STATE_FULL else STATE_HALF
                    else -> if (top > halfTop) STATE_HALF else STATE_FULL
                }
            }

            direction < 0 -> {
                when (state) {
                    STATE_FULL -> if (top - fullTop >= stepSettleTriggerPx) STATE_HALF else STATE_FULL
                    STATE_HALF -> if (top - halfTop >= stepSettleTriggerPx) STATE_HIDDEN else STATE_HALF
                    else -> if (top >= halfTop) STATE_HIDDEN else STATE_HALF
                }
            }

            else -> null
        }

        if (targetState != null) {
            animateToState(parent, child, targetState)
        } else {
            // With no recorded direction, the sheet settles to the nearest top as a zero-velocity
            // release.
            settleToState(parent, child, 0f)
        }
    }

    /**
     * Scales the delta by the resistance factor. If the scaled value becomes exactly 0 while the
     * input was non-zero, it returns one pixel in the input's direction instead, so a non-zero
     * delta is never cancelled out entirely.
     */
    private fun applyDragResistance(dy: Float): Float {
        val factor = if (dy < 0f) {
            DRAG_RESISTANCE_COLLAPSE
        } else {
            DRAG_RESISTANCE_EXPAND
        }
        val adjusted = dy * factor
        return if (adjusted == 0f) {
            when {
                dy == 0f -> 0f
                dy > 0f -> 1f
                else -> -1f
            }
        } else {
            adjusted
        }
    }
}
