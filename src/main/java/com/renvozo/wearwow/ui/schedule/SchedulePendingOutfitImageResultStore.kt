/*
 * Holds one outfit matting result in memory, pairing the matting image URL with the wear image
 * key. put overwrites, take returns the value and empties the slot, and clear discards it. Every
 * access synchronizes on one lock.
 */
package com.renvozo.wearwow.ui.schedule

/**
 * 暂存穿搭抠图结果（仅内存，消费后清空）。
 */
object SchedulePendingOutfitImageResultStore {
    data class PendingOutfitMatting(
        val mattingImageUrl: String,
        val wearImageKey: String,
    )

    private val lock = Any()
    private var pending: PendingOutfitMatting? = null

    fun put(result: PendingOutfitMatting) {
        synchronized(lock) {
            pending = result
        }
    }

    fun take(): PendingOutfitMatting? = synchronized(lock) {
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
