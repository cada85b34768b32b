/*
 * Builds one process-wide set of three executors on first use and offers static helpers that hand
 * a Runnable to one of them. Disk tasks go to a single-thread executor, background work goes to a
 * cached pool, and main-thread work is posted to the main looper through a Handler.
 */
package com.renvozo.mtimagekit.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class MTExecutors {
    //主线程
    private final MainThreadExecutor mMainExecutor;
    //磁盘IO
    private final ExecutorService mDiskExecutor;
    //后台工作任务
    private final ExecutorService mWorkExecutor;

    /**
     * Initialization-on-demand holder: the JVM initializes this class, and so builds the instance,
     * only when get() first reads the field, and it does so once even under concurrent first
     * calls.
     */
    private static class AppExecutorsHolder {
        private static final MTExecutors instance = new MTExecutors();
    }

    public static MTExecutors get() {
        return AppExecutorsHolder.instance;
    }

    private MTExecutors() {
        // A single thread, so disk tasks run one at a time in the order they were submitted.
        this.mDiskExecutor = Executors.newSingleThreadExecutor(new AppExecutorsThreadFactory("mtkit-disk-io"));
        // The cached pool reuses idle threads and creates a new one when none is free, so
        // background tasks can run in parallel with no fixed thread limit.
        this.mWorkExecutor = Executors.newCachedThreadPool(new AppExecutorsThreadFactory("mtkit-bg-work"));
        this.mMainExecutor = new MainThreadExecutor();
    }

    public static void executeDisk(Runnable task) {
        getDiskExecutor().execute(task);
    }

    public static void executeWork(Runnable task) {
        getWorkExecutor().execute(task);
    }

    private static ExecutorService getDiskExecutor() {
        return MTExecutors.get().mDiskExecutor;
    }

    private static ExecutorService getWorkExecutor() {
        return MTExecutors.get().mWorkExecutor;
    }

    public static MainThreadExecutor getMainExecutor() {
        return MTExecutors.get().mMainExecutor;
    }

    public static void executeMain(Runnable runnable) {
        getMainExecutor().execute(runnable);
    }

    public static class MainThreadExecutor implements Executor {
        private Handler mainThreadHandler;

        public MainThreadExecutor() {
            // Bound to the main looper, so every posted command runs on the main thread whichever
            // thread calls execute.
            this.mainThreadHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void execute(Runnable command) {
            this.mainThreadHandler.post(command);
        }

        public Handler getMainThreadHandler() {
            return this.mainThreadHandler;
        }
    }

    private static class AppExecutorsThreadFactory implements ThreadFactory {
        private final String name;
        private final AtomicInteger count = new AtomicInteger(1);

        AppExecutorsThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            // The counter is per factory and starts at 1; for example, the second disk thread is
            // named AppExecutors-mtkit-disk-io-Thread-2.
            Thread thread = new Thread(r, "AppExecutors-" + this.name + "-Thread-" + this.count.getAndIncrement());
            // Priority 1 equals Thread.MIN_PRIORITY, so these threads rank below normal-priority
            // threads.
            thread.setPriority(1);
            return thread;
        }
    }
}
