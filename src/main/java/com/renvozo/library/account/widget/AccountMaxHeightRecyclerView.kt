package com.renvozo.library.account.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R

class AccountMaxHeightRecyclerView(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {
    /**
     * 0 or less means no limit.
     */
    var maxHeight = 0 //最大高度，单位px,小于等于0为无限制
    private var disallowInterceptTouchEvent: Boolean = false //是否禁止 RecyclerView 滑动时事件拦截

    init {
        context.obtainStyledAttributes(
            attrs,
            R.styleable.AccountMaxHeightRecyclerView
        ).apply {
            maxHeight = getDimensionPixelSize(
                R.styleable.AccountMaxHeightRecyclerView_maxHeight,
                maxHeight
            )
            disallowInterceptTouchEvent = getBoolean(
                R.styleable.AccountMaxHeightRecyclerView_disallowInterceptTouchEvent,
                disallowInterceptTouchEvent
            )
            recycle()
        }
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        if (maxHeight > 0) {//指定最大高度情况
            // The parent's height spec is replaced with an AT_MOST cap, so the list may shrink but
            // never grows past maxHeight.
            super.onMeasure(
                widthSpec,
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
            )
        } else {
            super.onMeasure(widthSpec, heightSpec)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (disallowInterceptTouchEvent) {
            // The list keeps the drag only while it can still scroll in some direction. Otherwise
            // the parent may take it.
            if (MotionEvent.ACTION_MOVE == ev.action) {
                parent.requestDisallowInterceptTouchEvent(
                    canScrollVertically(1) || canScrollVertically(
                        -1
                    )
                )
            } else if (MotionEvent.ACTION_CANCEL == ev.action || MotionEvent.ACTION_UP == ev.action) {
                // Releases the claim when the gesture ends, so the parent can intercept the next
                // gesture.
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
