package com.renvozo.library.optimus.apm.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loop thread of Apm framework
 * <p>
 */
public class ThreadUtils {

    /**
     * With the default pool, tasks run one at a time in submission order.
     */
    private static final int THREAD_COUNT = 1;

    private static ExecutorService sThreadPoolExecutor;

    /**
     * Execute {@link Runnable} with default thread pool.
     *
     * @param runnable the executor task
     */
    public static void execute(@NonNull Runnable runnable) {
        if (runnable != null) {
            final ExecutorService threadPool = getDefaultThreadPool();
            if (threadPool != null) {
                try {
                    threadPool.execute(runnable);
                } catch (Exception e) {
                    ApmLogger.e(e);
                }
            }
        }
    }

    @Nullable
    public static Future<?> submit(@NonNull Runnable runnable) {
        if (runnable != null) {
            final ExecutorService threadPool = getDefaultThreadPool();
            if (threadPool != null) {
                try {
                    return threadPool.submit(runnable);
                } catch (Exception e) {
                    ApmLogger.e(e);
                }
            }
        }
        return null;
    }

    public static boolean removeTask(@NonNull Runnable runnable) {
        if (runnable != null) {
            final ExecutorService threadPool = getDefaultThreadPool();
            // Only a ThreadPoolExecutor supports removal, so an injected pool of another type
            // always gives false. Only queued, not yet started tasks can be removed. submit wraps
            // its task in a Future, so only a Runnable passed to execute will match.
            if (threadPool instanceof ThreadPoolExecutor) {
                try {
                    boolean removed = ((ThreadPoolExecutor) threadPool).remove(runnable);
                    ((ThreadPoolExecutor) threadPool).purge();
                    return removed;
                } catch (Exception e) {
                    ApmLogger.e(e);
                }
            }
        }
        return false;
    }

    @Nullable
    public static ExecutorService getDefaultThreadPool() {
        if (sThreadPoolExecutor == null) {
            synchronized (ThreadUtils.class) {
                if (sThreadPoolExecutor == null) {
                    final ThreadPoolExecutor executor = newFixedThreadPool(THREAD_COUNT);
                    // min(cores, 1) is 1 on any device, matching the fixed size.
                    executor.setCorePoolSize(Math.min(Runtime.getRuntime().availableProcessors(), THREAD_COUNT));
                    executor.setKeepAliveTime(60, TimeUnit.SECONDS);
                    // With core timeout, the single worker exits after 60 s idle and is recreated
                    // on the next task, so an idle pool holds no thread.
                    executor.allowCoreThreadTimeOut(true);
                    sThreadPoolExecutor = executor;
                }
            }
        }
        if (sThreadPoolExecutor == null) {
            ApmLogger.e("apm thread pool is null");
        }
        return sThreadPoolExecutor;
    }

    /**
     * Succeeds only before the default pool is created, and only once. Later calls return false
     * and the existing pool stays.
     */
    public static boolean setThreadPool(@Nullable ExecutorService threadPool) {
        synchronized (ThreadUtils.class) {
            if (threadPool != null && sThreadPoolExecutor == null) {
                sThreadPoolExecutor = threadPool;
                return true;
            }
        }
        return false;
    }

    private static class RenameThreadFactory implements ThreadFactory {
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        public RenameThreadFactory() {
            // The shared counter starts at 1 and is bumped per factory, so the first pool's
            // threads are named "apm-2-thread-1", "apm-2-thread-2" and so on.
            poolNumber.getAndIncrement();
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            final StringBuffer namePrefix = new StringBuffer("apm-")
                    .append(poolNumber.get())
                    .append("-thread-").append(threadNumber.getAndIncrement());
            final Thread thread = new Thread(r, namePrefix.toString());
            if (thread.isDaemon()) {
                // Change daemon thread to non-daemon thread.
                thread.setDaemon(false);
            }
            // Slightly below normal priority.
            if (thread.getPriority() != 4) {
                thread.setPriority(4);
            }
            return thread;
        }
    }

    /**
     * Creates a thread pool that reuses a fixed number of threads
     * operating off a shared unbounded queue.  At any point, at most
     * {@code nThreads} threads will be active processing tasks.
     * If additional tasks are submitted when all threads are active,
     * they will wait in the queue until a thread is available.
     * If any thread terminates due to a failure during execution
     * prior to shutdown, a new one will take its place if needed to
     * execute subsequent tasks.  The threads in the pool will exist
     * until it is explicitly {@link ExecutorService#shutdown shutdown}.
     * <p>
     *
     * @param nThreads the number of threads in the pool
     * @return the newly created thread pool
     * @throws IllegalArgumentException if {@code nThreads <= 0}
     */
    public static ThreadPoolExecutor newFixedThreadPool(int nThreads) {
        // Executors.newFixedThreadPool returns a ThreadPoolExecutor, which this cast relies on.
        final ThreadPoolExecutor threadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(nThreads);
        threadPool.setThreadFactory(new RenameThreadFactory());
        return threadPool;
    }
}
