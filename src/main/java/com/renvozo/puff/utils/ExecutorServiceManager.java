/*
 * Reuses fixed-size thread pools, grouped by thread count, for uploads. A caller takes a pool with
 * getExecutorService and hands it back with releaseExecutorServiceIfNeed. Returned pools wait in a
 * static deque, oldest at the head. When more than three are idle, the oldest is shut down. Both
 * public methods are synchronized on the singleton, so the deque is only touched under that lock.
 */
package com.renvozo.puff.utils;

import android.util.Pair;

import com.renvozo.puff.log.PLog;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorServiceManager {

    private static volatile ExecutorServiceManager INSTANCE;
    /**
     * Idle pools, paired with their thread count; the head is the oldest returned.
     */
    private static final Deque<Pair<Integer, ExecutorService>> executorServiceDeque =
                                                    new ArrayDeque<>();
    private static final int maxExecutorSize = 3;
    private static final int DEFAULT_MAX_POOL_SIZE = 3;
    /**
     * One counter is shared by every pool, so thread numbers keep rising across pools.
     */
    private static final ThreadFactory puffThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "-PuffUploadExecutor #" + mCount.getAndIncrement());
        }
    };

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static ExecutorServiceManager getInstance() {
        if (INSTANCE == null) {
            synchronized (ExecutorServiceManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ExecutorServiceManager();
                }
            }
        }
        return INSTANCE;
    }

    private ExecutorServiceManager() {
    }

    public synchronized ExecutorService getExecutorService(int uploadThreads) {
        ExecutorService executorService = null;
        if (executorServiceDeque.size() > 0) {
            for (Pair<Integer, ExecutorService> pair : executorServiceDeque) {
                // The first idle pool with the same thread count wins, and it is removed so two
                // callers never get the same idle pool.
                if (uploadThreads == pair.first) {
                    executorService = pair.second;
                    // Removing inside the for-each is safe here only because the loop breaks right
                    // after.
                    executorServiceDeque.remove(pair);//优先获取已有的
                    PLog.debug("获取线程池, executorService = " + executorService
                            + " , executorServiceDeque.size = " + executorServiceDeque.size());
                    break;
                }
            }
        }

        if (executorService == null) {
            executorService = createExecutorService(uploadThreads);
        }
        PLog.debug("getExecutorService()  , executorServiceDeque.size = " + executorServiceDeque.size());
        return executorService;
    }

    /**
     * After this call the caller no longer owns the pool: it may be given to another caller or
     * shut down. Example: with 3 idle pools, a fourth return makes the size 4, so the head is
     * polled and shut down, leaving 3.
     */
    public synchronized void releaseExecutorServiceIfNeed(ExecutorService executorService, int uploadThreads) {
        executorServiceDeque.offerLast(new Pair<Integer, ExecutorService>(uploadThreads, executorService));
        if (executorServiceDeque.size() > maxExecutorSize) {
            ExecutorService removeExecutorService = executorServiceDeque.pollFirst().second;
            if (removeExecutorService != null) {
                removeExecutorService.shutdown();
                PLog.debug("releaseExecutorService = " + removeExecutorService);
            }
        }

        PLog.debug("releaseExecutorServiceIfNeed() , uploadThreads = " + uploadThreads
                + " , executorServiceDeque.size = " + executorServiceDeque.size());
    }

    private ExecutorService createExecutorService(int uploadThreads) {
        // Threads are made on demand up to uploadThreads and stay until the pool is shut down.
        ExecutorService executorService = Executors.newFixedThreadPool(uploadThreads, puffThreadFactory);
        PLog.debug("新建线程池, executorService = " + executorService
                + " , executorServiceDeque.size = " + executorServiceDeque.size());
        return executorService;
    }
}
