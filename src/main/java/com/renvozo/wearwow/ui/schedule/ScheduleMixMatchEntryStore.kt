/*
 * Holds one pending schedule entry in memory as a single slot. put overwrites any earlier value,
 * take returns the value and empties the slot so it is read at most once, and clear drops it. All
 * three operations synchronize on one lock.
 */
package com.renvozo.wearwow.ui.schedule

import com.renvozo.wearwow.data.model.HomeFeedItem

/**
 * 在打开混搭页前暂存待恢复的排期与穿搭数据（仅内存，消费后清空）。
 */
object ScheduleMixMatchEntryStore {
    data class Pending(
        val homeFeedItem: HomeFeedItem?,
        val scheduleDate: String,
        /**
         * 为 true 时跳过用排期上保存的画布背景进行恢复。
         */
        val skipCanvasBackgroundRestore: Boolean = false,
    )

    private val lock = Any()
    private var pending: Pending? = null

    fun put(pending: Pending) {
        synchronized(lock) {
            this.pending = pending
        }
    }

    fun take(): Pending? = synchronized(lock) {
        val value = pending
        pending = null
        value
    }

    fun clear() {
        synchronized(lock) {
            pending = null
        }
    }
}
