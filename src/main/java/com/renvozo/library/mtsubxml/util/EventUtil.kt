/*
 * Debounces clicks with one timestamp shared by all callers. isProcessing returns true when called
 * within the interval after the last accepted call. Otherwise it records the current time and
 * returns false.
 */
package com.renvozo.library.mtsubxml.util

/**
 * 防止按钮重复点击工具
 */
object EventUtil {
    // 上次点击的时
    private var sLastClickTime: Long = 0

    // 默认的冷却时间
    private const val DEFAULT_COOLING_TIME = 500

    /**
     * 是否在处理中
     * 最大忽略间隔500ms
     */
    @JvmStatic
    @Synchronized
    fun isProcessing(): Boolean {
        return isProcessing(DEFAULT_COOLING_TIME)
    }

    /**
     * 是否在处理中
     * @param intervalTimeMillis 忽略的上下两次操作的间隔时间
     */
    @JvmStatic
    @Synchronized
    fun isProcessing(intervalTimeMillis: Int): Boolean {
        val curClickTime = System.currentTimeMillis()
        // If the clock has moved backwards, the timestamp resets and the call is accepted, so a
        // changed clock cannot block clicks.
        return if (curClickTime < sLastClickTime) {
            // 系统时间被改的时候需要处理一下
            sLastClickTime = curClickTime
            false
        } else if (curClickTime - sLastClickTime < intervalTimeMillis) {
            true
        } else {
            sLastClickTime = curClickTime
            false
        }
    }
}
