/*
 * Holds per-player network timeouts, buffer durations and the seek mode. It also has one
 * process-wide cache switch.
 */
package com.renvozo.mtplayer.exo

class ExoOption {
    companion object {
        /**
         * Lives in the companion object, so every ExoOption shares this one value.
         */
        var enablePlayerCache = true
    }

    internal var connectTimeoutMs = 20000
    internal var readTimeoutMs = 10000

    internal var minBufferMs = 3000
    internal var maxBufferMs = 5000
    internal var bufferForPlaybackMS = 300
    internal var reBufferForPlaybackMS = 2000

    var exactSeek = true

    /**
     * Each omitted argument falls back to its default, so a partial call resets the others to
     * 3000, 5000, 300 and 2000 ms.
     */
    fun setBufferDurationsMs(
        minBufferMs: Int = 3000,
        maxBufferMs: Int = 5000,
        bufferForPlaybackMS: Int = 300,
        reBufferForPlaybackMS: Int = 2000
    ) {
        this.minBufferMs = minBufferMs
        this.maxBufferMs = maxBufferMs
        this.bufferForPlaybackMS = bufferForPlaybackMS
        this.reBufferForPlaybackMS = reBufferForPlaybackMS
    }

    fun setTimeoutMs(
        connectTimeoutMs: Int,
        readTimeoutMs: Int
    ) {
        this.connectTimeoutMs = connectTimeoutMs
        this.readTimeoutMs = readTimeoutMs
    }
}
