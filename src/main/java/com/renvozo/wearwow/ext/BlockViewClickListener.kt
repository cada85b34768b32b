/*
 * Wraps a click listener and drops any click that comes within blockTime milliseconds of the last
 * accepted one. It can also disable the view for that window.
 */
package com.renvozo.wearwow.ext

import android.view.View

/**
 * 防快速点击事件绑定辅助类
 * @param listener 代理
 */
class BlockViewClickListener constructor(private val listener: View.OnClickListener,
                                         private var blockTime: Int = 500,
                                         private var viewEnable: Boolean = false) : View.OnClickListener {

    //点击时间
    var clickTime: Long = 0

    /**
     * 防快速点击事件绑定辅助类
     */
    override fun onClick(v: View) {
        // Because clickTime starts at 0, the first click always passes. The abs call lets clicks
        // through even if the clock moves backwards.
        if (Math.abs(System.currentTimeMillis() - clickTime) > blockTime) {
            clickTime = System.currentTimeMillis()
            if (viewEnable) {
                val enable = v.isEnabled
                v.isEnabled = false
                // After blockTime ms, this restores the enabled state saved before the view was
                // disabled.
                v.postDelayed({ v.isEnabled = enable }, blockTime.toLong())
            }
            listener.onClick(v)
        }
    }
}
