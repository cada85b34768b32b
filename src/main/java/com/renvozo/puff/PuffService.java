/*
 * Routes upload calls to one dispatcher per tag, and all dispatchers share a single cached thread
 * pool. The Cronet network manager is shut down once every dispatcher reports that all its calls
 * have finished. The tag map is guarded by the instance lock, while dispatcher work runs outside
 * it. Dispatchers call back into onDispatcherCallFinished when a call ends.
 */
package com.renvozo.puff;

import com.renvozo.puff.log.PLog;
import com.renvozo.puff.quic.CronetNetworkManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;

public class PuffService implements PuffDispatcher.PuffDispatchEvent {

    private final HashMap<String, PuffDispatcher> mDispatcherMap = new HashMap<>();
    private final ExecutorService executors;
    /**
     * Volatile so the double-checked lazy init in getService publishes a fully built instance.
     */
    private volatile static PuffService sInstance = null;

    public static PuffService getService() {
        if (sInstance == null) {
            synchronized (PuffService.class) {
                if (sInstance == null) {
                    sInstance = new PuffService();
                }
            }
        }
        return sInstance;
    }

    public PuffService() {
        // A SynchronousQueue with an unbounded maximum starts a new thread whenever none is idle,
        // and idle threads beyond the first exit after 60 seconds.
        executors = new ThreadPoolExecutor(1, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), Util.threadFactory("Puff-thread", false));
    }

    public void cancelAll(String tag) {
        PuffDispatcher puffDispatcher;
        synchronized (this) {
            puffDispatcher = mDispatcherMap.get(tag);
        }
        if (puffDispatcher != null) {
            puffDispatcher.cancelAll();
        }
    }

    public void close(String tag) {
        synchronized (this) {
            // Calling cancelAll while holding the lock is allowed because Java monitors are
            // reentrant.
            cancelAll(tag);
            mDispatcherMap.remove(tag);
        }
    }

    public void enqueue(final PuffCall puffCall, final String tag) {

        PuffDispatcher puffDispatcher = null;
        if (puffDispatcher == null) {
            synchronized (this) {
                puffDispatcher = mDispatcherMap.get(tag);
                if (puffDispatcher == null) {
                    // The dispatcher's concurrency limit comes from the first call enqueued under
                    // a tag; later calls with a different maxTaskSize reuse that dispatcher.
                    int maxCount = puffCall.getPuffConfig().maxTaskSize;
                    puffDispatcher = new PuffDispatcher(executors, maxCount, this);
                    mDispatcherMap.put(tag, puffDispatcher);
                }
            }
        }
        puffDispatcher.enqueue(puffCall);
    }

    @Override
    public void onDispatcherCallFinished() {
        HashMap<String, PuffDispatcher> snapshot;
        synchronized (this) {
            // Copying under the lock lets the finish checks below run without blocking enqueue or
            // close.
            snapshot = new HashMap<>(mDispatcherMap);
        }
        Iterator<String> iterator = snapshot.keySet().iterator();
        PuffDispatcher puffDispatcher;
        while (iterator.hasNext()) {
            puffDispatcher = snapshot.get(iterator.next());
            // Any busy dispatcher ends the check, so shutdown happens only when all are idle,
            // which includes an empty map.
            if (!puffDispatcher.checkAllCallsFinished()) {
                return;
            }
        }

        onAllPuffAllFinished();
    }

    private void onAllPuffAllFinished() {
        PLog.debug("onAllPuffAllFinished");
        try {
            // Probing for the class first means a build without Cronet lands in the catch instead
            // of failing.
            Class.forName("org.chromium.net.CronetEngine");
            CronetNetworkManager.shutdown();
        } catch (Exception e) {
            PLog.debug("onAllPuffAllFinished() find cronet class fail.");
        }
    }
}
