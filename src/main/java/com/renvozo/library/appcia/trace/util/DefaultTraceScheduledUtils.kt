/*
 * One scheduler with a single thread, created on first use; the thread is a daemon, so it does not
 * keep the process alive.
 */
package com.renvozo.library.appcia.trace.util

import java.util.concurrent.ScheduledThreadPoolExecutor

/**
 * 慢方法与卡顿采样共用的定时线程
 */
object DefaultTraceScheduledUtils {

    val scheduled: ScheduledThreadPoolExecutor by lazy {
        ScheduledThreadPoolExecutor(1) { r -> Thread(r, "appcia-trace").apply { isDaemon = true } }
    }
}
