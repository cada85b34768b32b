/*
 * Decides a gesture's direction once, the first time the finger moves past the touch slop from
 * where it went down. From then until up or cancel it returns false for a horizontal gesture, so
 * touches stay with the child being swiped. Every other case is left to RecyclerView's own
 * interception.
 */
package com.renvozo.wearwow.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * 可嵌套滚动的 RecyclerView
 * 当检测到横向滑动手势时，自身不拦截触摸事件
 */
class NestedScrollableRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var initialX = 0f
    private var initialY = 0f
    private var directionDetermined = false
    private var isHorizontalScroll = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                initialX = e.x
                initialY = e.y
                directionDetermined = false
                isHorizontalScroll = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!directionDetermined) {
                    val dx = abs(e.x - initialX)
                    val dy = abs(e.y - initialY)
                    // With a slop of 8, a move of dx 20, dy 5 is horizontal; dx equal to dy counts
                    // as vertical; below the slop the direction stays open and RecyclerView
                    // decides.
                    if (dx > touchSlop || dy > touchSlop) {
                        directionDetermined = true
                        isHorizontalScroll = dx > dy
                        if (isHorizontalScroll) {
                            // 判定为横向滑动：不拦截
                            return false
                        }
                    }
                } else if (isHorizontalScroll) {
                    // 已确认横向滑动：不拦截
                    return false
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                directionDetermined = false
                isHorizontalScroll = false
            }
        }
        // ACTION_DOWN always reaches this call, so RecyclerView records the start of each gesture.
        return super.onInterceptTouchEvent(e)
    }
}
