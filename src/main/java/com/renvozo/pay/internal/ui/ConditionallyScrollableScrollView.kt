/*
 * A ScrollView that, while isScrollingEnabled is false, neither intercepts touches from its
 * children nor handles them itself, so the content stays put and unconsumed touches go back to the
 * parent.
 */
package com.renvozo.pay.internal.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

/**
 * 渠道列表的 ScrollView：isScrollingEnabled 为 false 时不响应滑动
 */
class ConditionallyScrollableScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ScrollView(context, attrs) {

    var isScrollingEnabled = true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Short-circuiting skips super entirely, so a disabled view never starts a drag.
        return isScrollingEnabled && super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return isScrollingEnabled && super.onTouchEvent(ev)
    }
}
