/*
 * Supplies two shared executors: a single-thread pool that runs work serially in submission order
 * on threads named by ExecutorsThreadFactory, and a wrapper that posts to the main looper's
 * Handler. PugImplEnum submits its init retry and upload preparation through executeWork.
 */
package com.renvozo.pug.core

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * @description : 得到工作线程和主线程Handler执行器
 */
enum class PugThreadExecutorEnum {
    INSTANCE;

    private val mainThreadExecutor = MainThreadExecutor()
    private val workThreadExecutor = Executors.newSingleThreadExecutor(
        ExecutorsThreadFactory("work")
    )

    fun executeWork(runnable: Runnable) {
        workThreadExecutor.execute(runnable)
    }

    fun executeMain(runnable: Runnable) {
        mainThreadExecutor.execute(runnable)
    }

    class MainThreadExecutor : Executor {

        private val mainThreadHandler = Handler(Looper.getMainLooper())

        /**
         * Null commands are logged and dropped instead of posted.
         */
        override fun execute(command: Runnable?) {
            if (command == null) {
                Pug.d("Pug-Internal", "mainThreadHandler will not post null command")
                return
            }
            mainThreadHandler.post(command)
        }
    }

    class ExecutorsThreadFactory(name: String) : ThreadFactory {

        val name: String
        private val count = AtomicInteger(1)

        init {
            this.name = name
        }

        override fun newThread(r: Runnable): Thread {
            // This yields names such as "PugExecutor-work-Thread-1". The counter starts at 1 and
            // grows with each thread created, so a replacement thread gets the next number.
            return Thread(r, "PugExecutor-" + name + "-Thread-" + count.getAndIncrement())
        }
    }
}
