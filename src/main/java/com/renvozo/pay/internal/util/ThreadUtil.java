/*
 * Runs background work on one static pool of non-daemon, normal-priority threads named "mtpay"
 * plus a running counter. Runnables go through execute, and Callables return a Future. Tasks wait
 * in an unbounded queue, and idle threads, core ones included, end after 15 seconds.
 */
package com.renvozo.pay.internal.util;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtil {

    private ThreadUtil() {
    }

    private static final int MAX_THREADS_COUNT = 2;
    private static final long KEEP_ALIVE_TIME_IN_SECOND = 15;
    private static final String THREAD_PRR_FIX = "mtpay";
    private static final AtomicInteger threadNumber = new AtomicInteger(1);

    /**
     * With an unbounded queue, ThreadPoolExecutor only starts threads beyond the core size when
     * the queue refuses a task, so at most two threads run here.
     */
    private final static ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(MAX_THREADS_COUNT, MAX_THREADS_COUNT + 1,
            KEEP_ALIVE_TIME_IN_SECOND, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), (r) -> {
        Thread t = new Thread(null, r, THREAD_PRR_FIX + threadNumber.getAndIncrement(), 0);
        if (t.isDaemon()) {
            t.setDaemon(false);
        }
        t.setPriority(Thread.NORM_PRIORITY);
        return t;
    });

    static {
        // Lets even the two core threads time out, so an idle pool holds no live threads.
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public static void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }

    public static <T> Future<T> execute(Callable<T> runnable) {
        return mExecutor.submit(runnable);
    }

    /**
     * The executor is static and is never recreated, so after shutdown every later execute call is
     * rejected for the rest of the process.
     */
    public static void shutdown() {
        mExecutor.shutdown();
    }
}
