/*
 * Extends the player parameter collector so that async prepare opens a monitor session and the
 * prepared callback reports a response, each after the base class runs; stopping sets a volatile
 * flag.
 */
package com.renvozo.lib.videocache3.statistic

import com.renvozo.lib.videocache3.monitor.VideoCacheMonitor

class PlayerStateRecorder : PlayerParams() {

    @Volatile
    private var isStopped = false

    override fun onPrepareAsync() {
        super.onPrepareAsync()
        VideoCacheMonitor.onSessionStart(this, "prepare")
    }

    override fun onPrepared(videoDecoderType: Int) {
        super.onPrepared(videoDecoderType)
        VideoCacheMonitor.onSessionResponse(this)
    }

    override fun onStopPlay(duration: Long, playTime: Long) {
        super.onStopPlay(duration, playTime)
        isStopped = true
    }
}
