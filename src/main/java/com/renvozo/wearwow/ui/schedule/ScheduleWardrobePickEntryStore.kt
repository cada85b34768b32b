/*
 * Process-wide single-slot handoff. A put replaces whatever is pending, take returns it and
 * empties the slot, and clear discards it; every access holds one lock.
 */
package com.renvozo.wearwow.ui.schedule

import com.renvozo.wearwow.data.model.ClosetClothesItem
import com.renvozo.wearwow.ui.closet.model.ClothingItem

/**
 * Holds closet items picked for a schedule entry until they are taken once.
 */
object ScheduleWardrobePickEntryStore {
    private val lock = Any()
    private var pending: List<ClothingItem>? = null

    fun putFromClosetItems(items: List<ClosetClothesItem>) {
        synchronized(lock) {
            pending = items.map { it.toMixMatchClothingItem() }
        }
    }

    fun take(): List<ClothingItem> {
        synchronized(lock) {
            // With nothing pending this yields an empty list, so a second take after one put
            // returns empty.
            val result = pending.orEmpty()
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
