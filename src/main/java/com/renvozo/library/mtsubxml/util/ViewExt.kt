/*
 * Null-tolerant View helpers that set visibility, register or remove global-layout listeners,
 * apply string colors as backgrounds, and post work that runs only while a Fragment still has its
 * view. The visibility setters write only when the state actually changes.
 */
package com.renvozo.library.mtsubxml.util

import android.graphics.Color
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import com.renvozo.library.mtsub.core.log.SSLog

private const val TAG = "ViewExt"

fun View?.gone() {
    // A null receiver or an unchanged visibility skips the assignment.
    if (this != null && View.GONE != this.visibility) {
        this.visibility = View.GONE
    }
}

fun View?.visible() {
    if (this != null && View.VISIBLE != this.visibility) {
        this.visibility = View.VISIBLE
    }
}

fun View?.invisible() {
    if (this != null && View.INVISIBLE != this.visibility) {
        this.visibility = View.INVISIBLE
    }
}

/**
 * Both branches do nothing when the receiver is null.
 */
fun View?.visibleOrInvisible(visible: Boolean) {
    if (visible) {
        this?.visible()
    } else {
        this?.invisible()
    }
}

fun View?.visibleOrGone(visible: Boolean) {
    if (visible) {
        this?.visible()
    } else {
        this?.gone()
    }
}

fun View?.addOnGlobalLayoutListener(listener: ViewTreeObserver.OnGlobalLayoutListener?) {
    if (listener == null || this == null) return
    this.viewTreeObserver?.let {
        // A ViewTreeObserver that is no longer alive throws on add or remove, so dead observers
        // are skipped without logging.
        if (it.isAlive) {
            it.addOnGlobalLayoutListener(listener)
            SSLog.d(TAG, "addOnGlobalLayoutListener:$listener")
        }
    }
}

fun View?.removeOnGlobalLayoutListener(listener: ViewTreeObserver.OnGlobalLayoutListener?) {
    if (listener == null || this == null) return
    this.viewTreeObserver?.let {
        if (it.isAlive) {
            it.removeOnGlobalLayoutListener(listener)
            SSLog.d(TAG, "removeOnGlobalLayoutListener:$listener")
        }
    }
}

fun View.setBackgroundColor(color: String) {
    // Color.parseColor throws IllegalArgumentException for strings it cannot parse, such as an
    // empty string; "#FF0000" parses.
    this.setBackgroundColor(Color.parseColor(color))
}

/**
 * 扩展函数：在 View 可安全操作时执行 Runnable
 *
 * @param fragment 当前 Fragment（其 view 不为空时才执行）
 * @param runnable 要执行的代码
 */
fun View?.postWhenViewUsable(fragment: Fragment?, runnable: Runnable) {
    // The fragment check happens when the posted block runs, not when it is posted. A null
    // fragment means the runnable never runs, and a null receiver posts nothing.
    this?.post {
        if (fragment?.view != null) {
            runnable.run()
        }
    }
}
