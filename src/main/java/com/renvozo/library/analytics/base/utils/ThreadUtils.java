/*
 * Runs work on the main thread, inline when already there or posted to its Handler, and on a
 * cached pool of daemon threads named Teemo-Async-1, -2 and so on. Each background runnable is
 * wrapped in a FutureTask and kept in PENDING until it finishes, so the same runnable can later
 * find and cancel it.
 */
package com.renvozo.library.analytics.base.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

/**
 * Main-thread and background helpers of the analytics SDKs.
 */
public final class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            // The counter changes only inside this synchronized method, so names stay unique;
            // daemon threads do not keep the process alive.
            final Thread t = new Thread(r, "Teemo-Async-" + (++count));
            t.setDaemon(true);
            return t;
        }
    });

    private static final ConcurrentMap<Runnable, Future<?>> PENDING = new ConcurrentHashMap<Runnable, Future<?>>();

    private ThreadUtils() {
    }

    public static boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMainUI(Runnable runnable) {
        if (isOnMainThread()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runOnMainUI(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static Future<?> runOnAsyncBackgroundThread(final Runnable runnable) {
        final FutureTask<Void> task = new FutureTask<Void>(runnable, null) {
            @Override
            protected void done() {
                // The two-argument remove drops the entry only while it still maps to this task,
                // so a later submission of the same runnable stays cancellable.
                PENDING.remove(runnable, this);
            }
        };
        PENDING.put(runnable, task);
        BACKGROUND.execute(task);
        return task;
    }

    /**
     * Cancels a task handed to {@link #runOnAsyncBackgroundThread} that has not started yet.
     */
    public static void removeOnAsyncBackgroundThread(Runnable runnable) {
        if (BACKGROUND instanceof java.util.concurrent.ThreadPoolExecutor) {
            ((java.util.concurrent.ThreadPoolExecutor) BACKGROUND).remove(runnable);
        }
        final Future<?> pending = PENDING.remove(runnable);
        if (pending != null) {
            // Passing false lets a task that is already running finish; only one not yet started
            // is stopped.
            pending.cancel(false);
        }
    }
}
