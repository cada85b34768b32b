/*
 * Replaces LinkMovementMethod's touch handling so that a link span fires only for a short touch
 * that did not scroll the text. ACTION_DOWN stores the scroll offset and time, and ACTION_UP or
 * ACTION_CANCEL compares the current values against them.
 */
package com.renvozo.library.mtsubxml.widget

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.method.Touch
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.TextView
import com.renvozo.library.mtsub.core.log.SSLog

/**
 * 支持点击事件
 */
class ClickMovementMethod : LinkMovementMethod() {

    companion object {
        private const val TAG = "ClickMovementMethod"
    }

    // 手指按下时的滚动位置
    private var touchStartScrollY = 0

    // 手指按下时的时间戳
    private var touchStartTime: Long = 0

    // 长按时间阈值
    private val longPressTimeout = ViewConfiguration.getLongPressTimeout()

    override fun onTouchEvent(widget: TextView, buffer: Spannable?, event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                //记录手指按下时文字滚动位置以及时间戳，后续抬起时根据此值判断
                touchStartScrollY = widget.scrollY
                touchStartTime = System.currentTimeMillis()
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                //此处实现自定义处理，如果当前是长点击 OR 如果文字滚动位置产生变化，不在触发点击事件
                if (System.currentTimeMillis() - touchStartTime > longPressTimeout || Math.abs(widget.scrollY - touchStartScrollY) > widget.lineHeight / 2f) {
                    SSLog.d(TAG, "onTouchEvent==>longPress or scroll")
                    // 交给系统处理事件
                    return Touch.onTouchEvent(widget, buffer, event)
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event)
    }

}
