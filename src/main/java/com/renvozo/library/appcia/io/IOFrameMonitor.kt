/*
 * Watches main-thread frame timing through Choreographer and calls onSevereDrop when the gap
 * between two frames shows a long stall. The frame callback re-posts itself after each frame, and
 * lastFrameTimeNs holds the previous frame's timestamp. start resets that state and posts the
 * first callback. stop removes the callback and any delayed report queued on the main-thread
 * handler.
 */
package com.renvozo.library.appcia.io

import android.os.Handler
import android.os.Looper
import android.view.Choreographer

/**
 * IO卡顿监控类
 *
 * 通过监听 Choreographer 的帧时间差，识别 UI 主线程卡顿行为，
 * 在严重丢帧时回调 [onSevereDrop]。
 */
class IOFrameMonitor(
    private val onSevereDrop: () -> Unit
) {

    companion object {
        /**
         * Gaps from 1000 through 2000 ms are reported at once.
         */
        private const val MIN_SEVERE_INTERVAL_MS = 1000f
        private const val MAX_SEVERE_INTERVAL_MS = 2000f
        /**
         * Gaps above 2000 ms and up to 6000 ms are reported after DELAY_SEVERE_DROP_MS. Anything
         * longer is ignored.
         */
        private const val MAX_DROP_IGNORE_INTERVAL_MS = 6000f
        private const val DELAY_SEVERE_DROP_MS = 3000L
    }

    /**
     * Zero means no frame has been seen yet, so the first doFrame only records its timestamp.
     */
    private var lastFrameTimeNs = 0L
    private val handler = Handler(Looper.getMainLooper())
    private var isDelayPending = false

    private val callback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            if (lastFrameTimeNs > 0) {
                // Converts the nanosecond difference to milliseconds. For example, frames
                // 1_500_000_000 ns apart give 1500f, which lands in the immediate-report branch.
                val intervalMs = (frameTimeNanos - lastFrameTimeNs) / 1_000_000f

                when {
                    intervalMs in MIN_SEVERE_INTERVAL_MS..MAX_SEVERE_INTERVAL_MS -> {
                        lastFrameTimeNs = frameTimeNanos
                        onSevereDrop()
                        postNextFrameCallback()
                    }
                    // The lower bound is exclusive, because exactly 2000 ms is already taken by
                    // the inclusive range above.
                    intervalMs > MAX_SEVERE_INTERVAL_MS && intervalMs <= MAX_DROP_IGNORE_INTERVAL_MS -> {
                        if (!isDelayPending) {
                            isDelayPending = true
                            lastFrameTimeNs = frameTimeNanos
                            // 延迟回调，回调后重新开始监听帧
                            handler.postDelayed({
                                onSevereDrop()
                                isDelayPending = false
                                // frameTimeNanos shares System.nanoTime's time base. Restarting
                                // from now means the next interval does not count the 3 s wait as
                                // a stall.
                                lastFrameTimeNs = System.nanoTime()
                                postNextFrameCallback()
                            }, DELAY_SEVERE_DROP_MS)
                            // Returning skips the re-post at the end of doFrame. Frame monitoring
                            // pauses until the delayed runnable posts the callback again.
                            return
                        }
                        lastFrameTimeNs = frameTimeNanos
                    }
                    intervalMs > MAX_DROP_IGNORE_INTERVAL_MS -> {
                        // 卡顿过长，忽略整个丢帧周期，重新计时
                        lastFrameTimeNs = frameTimeNanos
                    }
                    else -> {
                        // 其他帧间隔，只更新时间
                        lastFrameTimeNs = frameTimeNanos
                    }
                }
            } else {
                lastFrameTimeNs = frameTimeNanos
            }

            postNextFrameCallback()
        }
    }

    private fun postNextFrameCallback() {
        Choreographer.getInstance().postFrameCallback(callback)
    }

    /**
     * Resets state so a restart does not measure a gap back to frames from an earlier run.
     */
    fun start() {
        lastFrameTimeNs = 0L
        isDelayPending = false
        Choreographer.getInstance().postFrameCallback(callback)
    }

    fun stop() {
        Choreographer.getInstance().removeFrameCallback(callback)
        // Dropping the pending delayed runnable matters after stop, because that runnable would
        // otherwise report and re-post the frame callback.
        handler.removeCallbacksAndMessages(null)
        isDelayPending = false
    }
}
