package com.renvozo.mtimagekit.inOut

import android.os.Looper
import android.text.TextUtils
import android.util.AndroidRuntimeException
import com.renvozo.mtimagekit.util.MTIKContext
import com.renvozo.pug.core.Pug

class MTIKFunc {
    companion object {
        const val WARNING_TIME = 2000L // Warning take more than this time(ms).

        var optCheckWorkThread = false // Check running in work thread.
        var optCheckWorkThreadThrow = false // Throw exception if not running in work thread.
        var optCheckWorkThreadLogcat = false // Logcat exception if time-consuming method runs in the main thread

        /* Processing the queue work */
        @JvmStatic
        external fun isProcessingQueueWork(): Boolean

        /**
         * Run task asynchronously within the specified GL context
         */
        @JvmStatic
        private external fun nRunAsync(r: MTIKRunnable, glContext: Long)

        /**
         * Run task synchronously within the specified GL context
         */
        @JvmStatic
        private external fun nRunSync(r: MTIKRunnable, glContext: Long)

        private var iSlow: MTIKSyncSlowInterface? = null

        private var lastTime = 0L

/*
* Set the handler notified of slow synchronous tasks on the main thread
* */

        @JvmStatic
        fun setSyncSlowInterface(i: MTIKSyncSlowInterface) {
            // Replaces any handler set before; only one is kept.
            iSlow = i
        }

/*
* Run a task asynchronously in glContext
* glContext : A specific glContext, be null: run in default GL context
* */

        @JvmStatic
        fun runAsync(runnable: MTIKRunnable) {
            runAsync(runnable, null)
        }

        @JvmStatic
        fun runAsync(runnable: MTIKRunnable, glContext: MTIKContext?) {
            runAsync(runnable, glContext, false)
        }

        @JvmStatic
        fun runAsync(
            runnable: MTIKRunnable,
            glContext: MTIKContext?,
            dropIfBusy: Boolean
        ) {
            if (dropIfBusy && isProcessingQueueWork()) {
                return
            }
            // A null glContext is passed to native code as 0.
            nRunAsync(runnable, glContext?.context ?: 0L)
        }

/*
* Run a task synchronously in the work thread
* Intensive time-consuming operation cannot be performed!
* Make sure there is no blocking in the task
* */

        @JvmStatic
        fun runSync(r: MTIKRunnable) {
            runSync(r, false, null)
        }

        @JvmStatic
        fun runSync(r: MTIKRunnable, glContext: MTIKContext?) {
            runSync(r, false, glContext)
        }

/*
* Run a task synchronously in the work thread
* checkWorkThread: JNI check if it is running in the work thread
* glContext: a specific glContext, null : run in default GL context
* Return value: task runtime, unit ms
* */

        @JvmStatic
        @JvmOverloads
        fun runSync(
            runnable: MTIKRunnable,
            checkWorkThread: Boolean,
            glContext: MTIKContext? = null
        ): Long {
            // Log (and optionally throw) when a time-consuming method is called on the main thread
            if (MTIKFunc.optCheckWorkThreadLogcat && Thread.currentThread() == Looper.getMainLooper().thread) {
                // -1 stands in for the runtime because the task has not run yet.
                val ex = MTIKSyncSlowException(
                    "Time-consuming method must run in a work-thread.", runnable, -1, checkWorkThread
                )
                // Logged before the optional throw, so the report is written even when throwing is
                // off.
                Pug.e("mtik", ex)
                if (MTIKFunc.optCheckWorkThreadThrow) {
                    throw AndroidRuntimeException("Time-consuming method must run in a work-thread.")
                }
            }
            // Throw exception on the main thread only check time-consuming methods that run into the workflow
            if (optCheckWorkThread && checkWorkThread
                && Thread.currentThread() == Looper.getMainLooper().thread
            ) {
                // Throws only when both the global switch and this call's checkWorkThread are on.
                throw AndroidRuntimeException("Time-consuming method must run in a work-thread.")
            }
            // Wall-clock time, so the result includes any wait before the task starts, not only
            // its run.
            val ts = System.currentTimeMillis()
            nRunSync(runnable, glContext?.context ?: 0L)
            val consume = System.currentTimeMillis() - ts
            // For example, 2500 ms reaches the 2000 ms limit; 1999 ms returns without logging.
            if (consume >= WARNING_TIME) {
                // Check for blocking operation, add some warning
                val blocked = runnable.bBlocked
                // An unfinished blocking record takes precedence, and the slow log is skipped.
                if (blocked != null && !blocked.isFinish) {
                    blocked.printInfo()
                } else {
                    val slow = runnable.slowLog(consume)
                    // An empty or null slow log means nothing is reported.
                    if (!TextUtils.isEmpty(slow)) {
                        // Write to log
                        Pug.e("mtik", "root func slow : $slow")
                        // The main thread writes one more
                        if (Thread.currentThread() == Looper.getMainLooper().thread) {
                            // The handler is called only on the main thread, and nothing happens
                            // when none is set.
                            iSlow?.apply {
                                handle(MTIKSyncSlowException(slow, runnable, consume, checkWorkThread))
                            }
                        }
                    }
                }
            }
            // The runtime is returned whether or not it passed the warning limit.
            return consume
        }
    }
}
