/*
 * Starts one shared background looper thread on first access to the object, and its commonHandler
 * runs posted work one item at a time. Also builds scheduled thread pools whose threads are named
 * from a tag.
 */
package com.renvozo.library.appcia.base.utils

import android.os.Handler
import android.os.HandlerThread
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

object MtThreadUtils {

    private val mCommonHandlerThread = HandlerThread("mtcia_common")
    val commonHandler: Handler

    init {
        mCommonHandlerThread.start()
        // The thread must be started before its looper is read, or looper would be null.
        commonHandler = Handler(mCommonHandlerThread.looper)
    }

    fun getScheduledThreadPoolExecutor(coreSize: Int, tag: String): ScheduledThreadPoolExecutor {
        return ScheduledThreadPoolExecutor(coreSize, DefaultThreadFactory(tag))
    }

    private class DefaultThreadFactory(tag: String) : ThreadFactory {
        private val group: ThreadGroup
        private val threadNumber = AtomicInteger(1)
        private val namePrefix: String

        init {
            val s = System.getSecurityManager()
            group = if (s != null) s.threadGroup else Thread.currentThread().threadGroup
            namePrefix = tag
        }

        override fun newThread(r: Runnable): Thread {
            // Names count up from 1 for each factory, so tag "io" gives "io1", "io2" and so on. A
            // stack size of 0 keeps the default.
            val t = Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0)
            // Threads are always made non-daemon with normal priority, whatever they inherit from
            // the thread that creates them.
            if (t.isDaemon)
                t.isDaemon = false
            if (t.priority != Thread.NORM_PRIORITY)
                t.priority = Thread.NORM_PRIORITY
            return t
        }
    }
}
