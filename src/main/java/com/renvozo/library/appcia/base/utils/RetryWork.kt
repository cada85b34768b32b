/*
 * Calls a Boolean-returning job repeatedly until it returns true or the strategy's retry limit is
 * reached, sleeping a growing delay between attempts. Callers chain setRetryStrategy and
 * enableAsync before execute. With async enabled, the whole retry loop runs on a single-thread
 * pool; otherwise it blocks the calling thread. The retry count and accumulated delay are kept in
 * instance fields.
 */
package com.renvozo.library.appcia.base.utils

import com.renvozo.library.appcia.base.log.AppCIALog
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * 提供回退的重试逻辑
 */
class RetryWork(
    var mWorkName: String
) {

    private val TAG = "RetryWorkHelper"
    private val THREAD_PRR_FIX = "MtCia_Retry_"
    private var mIsAsync = false
    private var mExecutor: ExecutorService? = null
    /**
     * Grows by backoffDelay before each sleep, so every wait is longer than the last by the same
     * step.
     */
    private var mLastRetryInternal = 0L
    private var mRetryCount = 0

    private var mDefaultRetryStrategy: IRetryStrategy = DefaultStrategy()


    fun setRetryStrategy(retryStrategy: IRetryStrategy): RetryWork {
        mDefaultRetryStrategy = retryStrategy
        return this
    }

    fun enableAsync(isAsync: Boolean): RetryWork {
        mIsAsync = isAsync
        if (mIsAsync) {
            initThread()
        }
        return this
    }

    private fun initThread() {
        // Core size 0 with an unbounded queue keeps at most one worker: jobs wait in order, and
        // the thread ends after 1000 ms without work.
        val executor = ThreadPoolExecutor(
            0,
            1, 1000, TimeUnit.MILLISECONDS,
            LinkedBlockingQueue()
        ) { r ->
            val group =
                if (System.getSecurityManager() != null) System.getSecurityManager()!!.threadGroup else Thread.currentThread().threadGroup
            // Stack size 0 leaves the platform default; the thread name joins the prefix with
            // mWorkName.
            val thread = Thread(group, r, THREAD_PRR_FIX + mWorkName, 0)
            if (thread.isDaemon) {
                thread.isDaemon = false
            }
            // 5 is the normal Java thread priority.
            thread.priority = 5
            thread
        }
        mExecutor = executor
    }

    fun execute(callable: Callable<Boolean>): RetryWork {
        // Async runs only if enableAsync(true) was called before this; otherwise the loop runs on
        // the caller's thread.
        if (mIsAsync && mExecutor != null) {
            mExecutor!!.submit { retry(callable) }
        } else {
            retry(callable)
        }
        return this
    }

    private fun retry(callable: Callable<Boolean>) {
        var shouldRetry = true
        while (shouldRetry) {
            // With DefaultStrategy a failing job is called four times, sleeping 10 s, 20 s and 30
            // s between calls. An exception from call() ends the loop; when async, it is held in
            // the ignored Future.
            shouldRetry = if (callable.call()) {
                // 表明成功了，直接退出
                false
            } else if (mRetryCount < mDefaultRetryStrategy.maxRetryCount) {
                mRetryCount++
                // 退避策略
                mLastRetryInternal += mDefaultRetryStrategy.backoffDelay
                Thread.sleep(mLastRetryInternal)
                AppCIALog.d1(TAG, "execute retry, runAttemptCount:${mRetryCount}")
                // 需要重试
                true
            } else {
                // 不需要重试
                false
            }
        }
    }

    interface IRetryStrategy {
        val backoffDelay: Long
        val maxRetryCount: Int
    }

    class DefaultStrategy : IRetryStrategy {
        override val backoffDelay: Long
            get() = 10 * 1000
        override val maxRetryCount: Int
            get() = 3
    }
}
