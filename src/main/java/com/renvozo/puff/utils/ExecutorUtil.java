/*
 * Runs background tasks on two shared executors: a lazily built cached pool for execute and a
 * single-thread pool for executeInSinglePool, which runs tasks one at a time in submission order.
 * Both use one thread factory whose threads drop to background priority before running their task.
 */
package com.renvozo.puff.utils;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorUtil {

    private static ExecutorService sSingleThreadPool;

    /**
     * Holder class: the factory and cached pool are built on first access to the class, which
     * happens on the first call to either public method.
     */
    private static final class InstanceHolder {
        static final ThreadFactory sThreadFactory = new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "-" + "PuffExecutorUtil" + " #" + mCount.getAndIncrement()) {

                    @Override
                    public void run() {
                        // Priority is set inside the new thread itself, because setThreadPriority
                        // with no thread id applies to the calling thread.
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        super.run();
                    }
                };
            }
        };

        private static final ExecutorService mInstance = Executors
                .newCachedThreadPool(sThreadFactory);
    }

    private static ExecutorService getExecutor() {
        return InstanceHolder.mInstance;
    }

    /**
     * Synchronized so concurrent first calls create only one single-thread pool.
     */
    public static synchronized void executeInSinglePool(Runnable runnable) {
        if (sSingleThreadPool == null) {
            sSingleThreadPool = Executors.newSingleThreadExecutor(InstanceHolder.sThreadFactory);
        }
        sSingleThreadPool.execute(runnable);
    }

    public static void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }

}
