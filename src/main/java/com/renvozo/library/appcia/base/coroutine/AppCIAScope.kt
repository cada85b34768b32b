/*
 * Provides two lazily built executors, a small pool for general background work and a single
 * worker for disk collection. Wrappers log anything that building or submission throws instead of
 * rethrowing it. The first call to each runner builds its pool, and later calls reuse it. The
 * coroutine entry point runs nothing.
 */
package com.renvozo.library.appcia.base.coroutine

import com.renvozo.library.appcia.base.log.AppCIALog
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job

private var sBackgroundThreadPool: Executor? = null

private var sDiskCollectThreadPool: Executor? = null

/**
 * The Executor to run the certain task.
 */
fun runOnAsyncBackgroundThread(runnable: Runnable) {
    if (sBackgroundThreadPool == null) {
        // Threads grow to 3, then tasks queue; a fourth thread starts only when 20 tasks are
        // queued, and beyond that DiscardOldestPolicy drops the oldest queued task to admit the
        // new one.
        sBackgroundThreadPool = ThreadPoolExecutor(
            3,
            4,
            10L,
            TimeUnit.SECONDS,
            LinkedBlockingQueue(20),
            object : ThreadFactory {
                private val THREAD_PRR_FIX = "mtcia_tp_"
                private val mThreadGroup: ThreadGroup? =
                    System.getSecurityManager()?.threadGroup ?: Thread.currentThread().threadGroup
                private val threadNumber = AtomicInteger(1)

                override fun newThread(r: Runnable): Thread {
                    val thread = Thread(mThreadGroup, r, THREAD_PRR_FIX + threadNumber.getAndIncrement(), 0L)
                    if (thread.isDaemon) {
                        thread.isDaemon = false
                    }
                    thread.priority = 5
                    return thread
                }
            },
            ThreadPoolExecutor.DiscardOldestPolicy()
        ).also {
            // Lets even core threads end after 10 s idle, so an idle pool holds no threads.
            it.allowCoreThreadTimeOut(true)
        }
    }
    sBackgroundThreadPool?.execute(runnable)
}

/**
 * Run the task, can catch the exception to avoid crash.
 */
fun safeCallAppCIABackgroundThread(runnable: Runnable) {
    // Only pool building and submission are guarded; the task runs later on a pool thread, so its
    // own exceptions are not caught here.
    try {
        runOnAsyncBackgroundThread(runnable)
    } catch (tr: Throwable) {
        AppCIALog.d("Coroutine", tr, "error")
    }
}

/**
 * The Executor to run the certain disk task.
 */
@Synchronized
fun runOnDiskCollectThread(runnable: Runnable) {
    // @Synchronized on a top-level function locks the file's class, so concurrent first calls
    // build only one pool.
    if (sDiskCollectThreadPool == null) {
        sDiskCollectThreadPool = ThreadPoolExecutor(
            1,
            1,
            10,
            TimeUnit.MILLISECONDS,
            LinkedBlockingQueue(),
            object : ThreadFactory {
                private val THREAD_PREFIX = "mtcia_dsk_"
                private val mThreadGroup: ThreadGroup? =
                    System.getSecurityManager()?.threadGroup ?: Thread.currentThread().threadGroup
                private val threadNumber = AtomicInteger(1)

                override fun newThread(r: Runnable): Thread {
                    val thread = Thread(mThreadGroup, r, THREAD_PREFIX + threadNumber.getAndIncrement(), 0L)
                    if (thread.isDaemon) {
                        thread.isDaemon = false
                    }
                    thread.priority = 5
                    return thread
                }
            },
            ThreadPoolExecutor.DiscardOldestPolicy()
        ).also {
            // With a 10 ms keep-alive, the single thread ends almost as soon as the queue empties,
            // and the next task gets a new thread with the next number.
            it.allowCoreThreadTimeOut(true)
        }
    }
    sDiskCollectThreadPool?.run {
        execute(runnable)
    }
}

/**
 * Run the task, can catch the exception to avoid crash.
 */
fun safeCallAppCIADiskCollectThread(runnable: Runnable) {
    try {
        runOnDiskCollectThread(runnable)
    } catch (tr: Throwable) {
        AppCIALog.d("Coroutine", tr, "disk collect error")
    }
}

/**
 * Coroutine launching is disabled: the block is not run and null is returned.
 */
fun safeCallAppCIAWorkScope(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job? {
    return null
}
