/*
 * Hands each task to one shared cached thread pool, which reuses idle threads and starts new ones
 * when none is free.
 */
package com.renvozo.library.account.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's background work.
 */
public class AccountSdkExecutorUtil {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
