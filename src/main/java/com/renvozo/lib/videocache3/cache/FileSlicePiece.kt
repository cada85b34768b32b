/*
 * Describes one cached byte range [start, end) of the video, which may grow up to but not
 * including limit. Only start and end are serialized, because the other fields are @Transient. A
 * negative limit marks the piece discarded. The piece also counts how often tasks attach to it, so
 * that bursts of attaching can be detected.
 */
package com.renvozo.lib.videocache3.cache

import com.renvozo.lib.videocache3.download.FileRequest
import com.renvozo.lib.videocache3.main.VideoCacheLog

/**
 * @param limit 不包含limit位置的字节
 */
class FileSlicePiece(
    var start: Long = 0,
    var end: Long = 0,
    @Transient
    var limit: Long,
    @Transient
    var fileRequest: FileRequest? = null,
) {
    @Transient
    private var lastAttachTime: Long = 0

    @Transient
    private var recentAttachCount = 0

    /**
     * Only an increase counts as a new attach; decreases leave the timing untouched.
     */
    @Transient
    var attachTaskCount: Int = 0
        set(value) {
            if (value > field) {
                updateRecentAttachTime()
            }
            field = value
        }

    override fun toString(): String {
        return "{start:$start,end:$end}"
    }

    fun size(): Long {
        return end - start
    }

    fun isDiscard() = limit < 0

    fun discard() {
        limit = -1
    }

    /**
     * True only if the last attach was within 5000 ms and more than 3 attaches came in that burst.
     */
    fun isFrequently(): Boolean {
        if (System.currentTimeMillis() - lastAttachTime > 5000) {
            return false
        }

        return recentAttachCount > 3
    }

    /**
     * Example: attaches at 0, 1, 2 and 3 seconds give a count of 4; a gap over 5000 ms resets the
     * count to 1. The first attach always starts at 1 because lastAttachTime begins at 0.
     */
    private fun updateRecentAttachTime() {
        val currentTime = System.currentTimeMillis()
        val intervalMillisecond = currentTime - lastAttachTime
        lastAttachTime = currentTime
        if (intervalMillisecond > 5000) {
            recentAttachCount = 1
        } else {
            ++recentAttachCount
        }
        VideoCacheLog.d("updateRecentAttachTime $recentAttachCount $intervalMillisecond")
    }

    fun shutdown() {
        if (isFrequently()) {
            VideoCacheLog.d("FileSlicePiece Frequently but shutdown")
        }
        fileRequest?.let {
            it.stopped = true
        }
        discard()
    }
}
