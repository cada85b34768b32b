/*
 * Blocks the calling thread until the current proxy player has buffered enough to start, or until
 * it stops being active. Each pass checks the buffer and then waits on the shared lock for up to
 * 500 ms. If the player needs the main thread, the check is posted to a main-looper Handler
 * instead of run inline. That posted check ends the loop by clearing the flag and notifying the
 * lock. Called on the main thread in that case, the posted checks could not run while the loop
 * holds the thread.
 */
package com.renvozo.lib.videocache3.preload

import android.os.Handler
import android.os.Looper

import com.renvozo.lib.videocache3.main.MTVideoCache
import com.renvozo.lib.videocache3.main.ProxyPlayer
import com.renvozo.lib.videocache3.main.VideoCacheLog

/**
 * 阻塞方式主动预加载数据，阻塞等待预加载超过minBufferedDuration之后再播放
 */
object PreLoadingController {

    /**
     * Monitor shared by the waiting loop and the posted main-thread check; wait and notify are
     * only called while holding it.
     */
    private val lock = Object()
    //需要等待预加载的最小buffer时长
    private var minBufferedDuration: Long = 2000

    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    fun setMinBufferedDuration(minBufferedDuration: Long) {
        PreLoadingController.minBufferedDuration = minBufferedDuration
    }

    fun blockForLoading() {
        val proxyPlayer = MTVideoCache.currentProxyPlayer()
        proxyPlayer?.apply {
            if (VideoCacheLog.logEnable)
                VideoCacheLog.d("preload block start")
            // The posted lambda writes this same variable, so a main-thread check that finds
            // loading finished ends the loop.
            var isLoading = true
            while (isLoading) {
                // Every pass posts another check, so several may queue up; the isLoading guard
                // turns the later ones into no-ops once loading has ended.
                if (proxyPlayer.isRequireMainThread()) {
                    handler.post {
                        if (isLoading) {
                            if (VideoCacheLog.logEnable)
                                VideoCacheLog.d("preload block check onMainThread")
                            if (!checkLoading(proxyPlayer)) {
                                synchronized(lock) {
                                    isLoading = false
                                    lock.notify()
                                }
                            }
                        }
                    }
                } else {
                    isLoading = checkLoading(proxyPlayer)
                }
                if (isLoading) {
                    synchronized(lock) {
                        // The 500 ms timeout means a notify sent before wait is entered costs at
                        // most one extra pause, and inline checks repeat about twice a second.
                        lock.wait(500)
                    }
                }
            }
            if (VideoCacheLog.logEnable)
                VideoCacheLog.d("preload block complete")
        }
    }

    private fun checkLoading(proxyPlayer: ProxyPlayer): Boolean {
        val active = proxyPlayer.isActive()
        val currentBufferedDuration = proxyPlayer.currentBufferedDuration()
        val duration = proxyPlayer.duration()
        if (VideoCacheLog.logEnable)
            VideoCacheLog.d("preload block check $active $currentBufferedDuration $duration")
        // Example with the default 2000 ms threshold: active, duration 60000, buffered 1500 keeps
        // blocking. A known duration under 5000, such as 3000, never blocks. A duration of 0 or
        // less blocks like a long clip.
        return active && (duration <= 0 || duration >= 5000) && currentBufferedDuration < minBufferedDuration
    }
}
