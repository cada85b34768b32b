package com.renvozo.lib.videocache3.util

import com.renvozo.lib.videocache3.config.PreLoadConfig
import com.renvozo.lib.videocache3.main.VideoCacheLog
import com.renvozo.lib.videocache3.preload.PreloadOrder
import com.renvozo.lib.videocache3.preload.PreloadOverflowPolicy.DISCARD_NEW_TASK
import com.renvozo.lib.videocache3.preload.PreloadOverflowPolicy.DISCARD_OLDEST_TASK
import com.renvozo.lib.videocache3.preload.PreloadOverflowPolicy.WAIT

import java.util.concurrent.BlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic
import kotlin.math.max
import kotlin.math.min

internal object GlobalThreadUtils {

    private val globalExecuteThreadPool: ExecutorService =
            Executors.newCachedThreadPool().apply {
                // Every thread, core ones included, ends after 10 seconds idle.
                if (this is ThreadPoolExecutor) {
                    corePoolSize = 2
                    setKeepAliveTime(10, TimeUnit.SECONDS)
                    allowCoreThreadTimeOut(true)
                }
            }

    // Non-FIFO order uses a deque so that new tasks can be put at the head
    private val preloadQueue: BlockingQueue<Runnable> by lazy {
        // An unbounded queue means offers never fail and tasks wait for a thread.
        if (PreLoadConfig.overflowPolicy === WAIT) {
            LinkedBlockingQueue<Runnable>()
        } else if (PreLoadConfig.preloadOrder == PreloadOrder.FIFO) {
            LinkedBlockingQueue<Runnable>(PreLoadConfig.preloadTaskMaxCount)
        } else {
            LinkedBlockingDeque<Runnable>(PreLoadConfig.preloadTaskMaxCount)
        }
    }


    private val executePreloadThreadPool: ThreadPoolExecutor by lazy {
        val rejectedExecutionHandler = when {
            PreLoadConfig.preloadTaskMaxCount == 1
                    || PreLoadConfig.overflowPolicy === WAIT -> ThreadPoolExecutor.AbortPolicy()
            PreLoadConfig.overflowPolicy === DISCARD_OLDEST_TASK -> RejectedExecutionHandler { r, executor ->
                if (!executor.isShutdown) {
                    // A FIFO queue keeps its oldest task at the head; the deque receives new tasks
                    // at its head, so its oldest task is at the tail.
                    when (val queue = executor.queue) {
                        is LinkedBlockingQueue -> queue.poll()
                        is LinkedBlockingDeque -> queue.pollLast()
                        else -> null
                    }
                    executor.execute(r)
                }
            }
            PreLoadConfig.overflowPolicy === DISCARD_NEW_TASK -> ThreadPoolExecutor.DiscardPolicy()
            else -> ThreadPoolExecutor.AbortPolicy()
        }
        // Every thread is a core thread, so submitPreloadTask can start one per task up to the
        // configured count. Example: 3 threads and a max count of 2 give at most 2.
        val threads = max(1, min(PreLoadConfig.preloadThreads, PreLoadConfig.preloadTaskMaxCount))
        ThreadPoolExecutor(threads,
                threads, 10, TimeUnit.SECONDS,
                preloadQueue,
                rejectedExecutionHandler).apply { allowCoreThreadTimeOut(true) }
    }

    /**
     * Keeps the empty check and the offer atomic between submitters.
     */
    @Synchronized
    fun submitPreloadTask(r: Runnable) {
        // Tasks are offered straight to the queue below, bypassing execute, so a worker is started
        // here: an empty task through execute revives one after every thread has timed out, and
        // while tasks wait, another thread is started until the pool has its configured count.
        if (executePreloadThreadPool.queue.isEmpty()) {
            executePreloadThreadPool.execute {}
        } else {
            executePreloadThreadPool.prestartCoreThread()
        }
        // A full bounded queue rejects the offer and r is dropped unless the oldest task gives way;
        // the result is only logged. Head insertion makes the newest preload run first.
        var submit = if (preloadQueue is LinkedBlockingDeque) {
            (preloadQueue as LinkedBlockingDeque<Runnable>).offerFirst(r)
        } else {
            preloadQueue.offer(r)
        }
        if (!submit && PreLoadConfig.overflowPolicy === DISCARD_OLDEST_TASK) {
            val queue = preloadQueue
            if (queue is LinkedBlockingDeque) {
                queue.pollLast()
                submit = queue.offerFirst(r)
            } else {
                queue.poll()
                submit = queue.offer(r)
            }
        }
        if (VideoCacheLog.logEnable) {
            VideoCacheLog.i("submitPreloadTask $submit and size is ${preloadQueue.size}")
        }
    }

    @JvmStatic
    fun execute(r: Runnable) {
        globalExecuteThreadPool.execute(r)
    }

    @JvmStatic
    fun newFixThreadPool(size: Int): ThreadPoolExecutor {
        // Idle threads end after 10 milliseconds; the queue is unbounded.
        return ThreadPoolExecutor(size, size, 10L,
                TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>()).apply { allowCoreThreadTimeOut(true) }
    }

    @JvmStatic
    fun newSingleThreadPool(): ThreadPoolExecutor {
        return ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
                LinkedBlockingQueue<Runnable>()).apply { allowCoreThreadTimeOut(true) }
    }

    @JvmStatic
    fun newShortLifeSingleThreadPool(): ThreadPoolExecutor {
        return ThreadPoolExecutor(1, 1, 5, TimeUnit.SECONDS,
                LinkedBlockingQueue<Runnable>()).apply { allowCoreThreadTimeOut(true) }
    }

}
