/*
 * Periodically calls IOCollector.sampleNow with false on the shared CpuIoWorkerPool scheduler. The
 * first run happens immediately, and later runs start intervalSec seconds after the previous one
 * ends. The three values from each sample are handed to onSample on the scheduler thread.
 */
package com.renvozo.library.appcia.io

import android.content.Context
import com.renvozo.library.appcia.proc.CpuIoWorkerPool
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * IO 状态记录器（周期性采样）
 *
 * 按固定间隔采样 IO 上下文切换统计，并通过 [onSample] 回调结果；
 * 在后台调度器中执行，不阻塞主线程。
 */
internal class IOStatsRecorder(
    private val context: Context,
    private val intervalSec: Long = 10,
    private val onSample: (voluntaryCtxtSwitches: Long, rate: Double, highLoad: Boolean) -> Unit
) {
    private val scheduler: ScheduledExecutorService = CpuIoWorkerPool.scheduler
    private var future: ScheduledFuture<*>? = null

    fun start() {
        // With a fixed-delay schedule, an exception thrown by a run cancels all later runs.
        future = scheduler.scheduleWithFixedDelay({
            val s = IOCollector.sampleNow(context, false)
            onSample(s.voluntaryCtxtSwitches, s.rate, s.highLoad)
        }, 0, intervalSec, TimeUnit.SECONDS)
    }

    fun stop() {
        // Passing true interrupts a sample that is already running.
        future?.cancel(true)
        future = null
    }

}
