/*
 * Keeps at most one repeating memory task of each kind, loop and peak, on one single-thread
 * scheduled executor, so both kinds run in turn on the same thread. Each schedule method starts a
 * task only when none exists or the last one was cancelled.
 */
package com.renvozo.library.appcia.memory.utils

import com.renvozo.library.appcia.base.utils.MtThreadUtils
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

object MtMemoryScheduleUtil {

    private const val TAG = "lw_memory"

    private val scheduled = MtThreadUtils.getScheduledThreadPoolExecutor(1, TAG)
    private var mLoopScheduledFuture: ScheduledFuture<*>? = null
    private var mPeakScheduledFuture: ScheduledFuture<*>? = null

    private fun getScheduled(): ScheduledThreadPoolExecutor = scheduled

    @Synchronized
    fun scheduleLoopAtFixedRate(
        command: Runnable,
        initialDelay: Long,
        period: Long,
        unit: TimeUnit
    ) {
        // A call while a task is still live is ignored, even with new arguments; runs are spaced
        // by a fixed delay after each pass ends, not a fixed rate.
        if (mLoopScheduledFuture == null || mLoopScheduledFuture!!.isCancelled) {
            mLoopScheduledFuture = getScheduled().scheduleWithFixedDelay(command, initialDelay, period, unit)
        }
    }

    @Synchronized
    fun cancelLoopSchedule(): Boolean {
        // Returns true when nothing was ever scheduled, otherwise the result of cancel(false),
        // which lets a running pass finish and then allows a later schedule call to start a new
        // task.
        return mLoopScheduledFuture?.cancel(false) ?: true
    }

    @Synchronized
    fun schedulePeakAtFixedRate(
        command: Runnable,
        initialDelay: Long,
        period: Long,
        unit: TimeUnit
    ) {
        if (mPeakScheduledFuture == null || mPeakScheduledFuture!!.isCancelled) {
            mPeakScheduledFuture = getScheduled().scheduleWithFixedDelay(command, initialDelay, period, unit)
        }
    }

    @Synchronized
    fun cancelPeakSchedule(): Boolean {
        return mPeakScheduledFuture?.cancel(false) ?: true
    }
}
