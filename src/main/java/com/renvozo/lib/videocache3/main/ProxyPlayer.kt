/*
 * Player state the cache can query: duration, position, buffered time and activity.
 */
package com.renvozo.lib.videocache3.main

interface ProxyPlayer {
    fun duration(): Long
    fun currentPosition(): Long
    fun currentBufferedDuration(): Long
    fun isActive(): Boolean
    fun isRequireMainThread(): Boolean {
        return false
    }
}
