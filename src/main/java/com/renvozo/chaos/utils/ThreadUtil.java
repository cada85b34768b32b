/*
 * Lazily creates one shared executor for fire-and-forget tasks and offers fixed-size pools, with
 * threads named by a counting factory. execute and removeTask ignore null commands and swallow
 * exceptions such as rejection, logging them only when logging is enabled.
 */
package com.renvozo.chaos.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtil {
    /**
     * volatile is needed for the double-checked creation in getDefaultThreadPool, so other threads
     * see a fully constructed executor.
     */
    private static volatile ThreadPoolExecutor sThreadPoolExecutor;
    public static void execute(Runnable command) {
        if (command != null) {
            ThreadPoolExecutor executor = getDefaultThreadPool();
            if (executor != null) {
                try {
                    executor.execute(command);
                } catch (Exception e) {
                    if (Logg.enable()) {
                        Logg.e(e.getMessage());
                    }
                }
            }
        }
    }

    public static void removeTask(Runnable command) {
        if (command != null) {
            ThreadPoolExecutor executor = getDefaultThreadPool();
            if (executor != null) {
                try {
                    // remove only affects tasks that have not started; purge also drops cancelled
                    // Future tasks still held by the queue.
                    executor.remove(command);
                    executor.purge();
                } catch (Exception e) {
                    if (Logg.enable()) {
                        Logg.e(e.getMessage());
                    }
                }
            }
        }
    }

    public static ThreadPoolExecutor getDefaultThreadPool() {
        if (sThreadPoolExecutor == null) {
            synchronized (ThreadUtil.class) {
                if (sThreadPoolExecutor == null) {
                    // 自动销毁：keepAliveTime之后没有任务将被销毁
                    sThreadPoolExecutor = (ThreadPoolExecutor) Executors.newCachedThreadPool(new RenameThreadFactory());
                    // A cached pool has no upper thread limit, so a task that finds no idle thread
                    // gets a new one. With core size 2, core timeout allowed and 10 s keep-alive,
                    // every thread, core ones included, exits after 10 s idle.
                    sThreadPoolExecutor.setCorePoolSize(2);
                    sThreadPoolExecutor.setKeepAliveTime(10, TimeUnit.SECONDS);
                    sThreadPoolExecutor.allowCoreThreadTimeOut(true);
                }
            }
        }
        return sThreadPoolExecutor;
    }

    /**
     * The factory is set after construction, but a fixed pool creates its threads only as tasks
     * arrive, so they all get the custom names. The caller owns the returned pool and must shut it
     * down.
     */
    public static ThreadPoolExecutor newFixedThreadPool(int nThreads) {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(nThreads);
        executor.setThreadFactory(new RenameThreadFactory());
        return executor;
    }

    private static class RenameThreadFactory implements ThreadFactory {
        /**
         * Shared across factories so each factory gets a distinct pool number, while threadNumber
         * counts per factory, e.g. the second factory's third thread ends in "-2-thread-3".
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        public RenameThreadFactory() {
            System.getSecurityManager();
            namePrefix = "VideoCache" + "-" +
                    poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, namePrefix + threadNumber.getAndIncrement());
            // new Thread inherits daemon status and priority from the creating thread, so both are
            // reset so pool threads are always non-daemon at normal priority.
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }
}
