/*
 * Holds one pending item list passed from a detail screen to the mix-and-match page. Each put
 * replaces the earlier list, and take hands it over only once.
 */
package com.renvozo.wearwow.ui.closet.detail

import com.renvozo.wearwow.ui.closet.model.ClothingItem

/**
 * 服饰详情「搭配」一次性入口：详情先写入，搭配页启动时 [take]。
 */
object ClothingDetailMixMatchEntryStore {
    private val lock = Any()
    private var pending: List<ClothingItem>? = null

    fun put(items: List<ClothingItem>) {
        synchronized(lock) {
            pending = items
        }
    }

    /** 取走并清空。 */
    fun take(): List<ClothingItem> {
        synchronized(lock) {
            // When nothing is pending the result is an empty list; clearing right after the read
            // means a second take also returns empty.
            val result = pending ?: emptyList()
            pending = null
            return result
        }
    }

    fun clear() {
        synchronized(lock) {
            pending = null
        }
    }

}
