package com.renvozo.library.analytics.base.job;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.MessageQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * A job scheduler on one handler thread. Jobs posted before the engine's SDK is set up wait and
 * run, in order, once it is; idle listeners are added to the thread's queue.
 */
public abstract class BaseJobEngine implements JobScheduler {
    private final HandlerThread handlerThread;
    private final Handler handler;
    private final List<Runnable> pending = new ArrayList<>();

    protected BaseJobEngine(HandlerThread handlerThread) {
        this.handlerThread = handlerThread;
        if (!handlerThread.isAlive()) {
            handlerThread.start();
        }
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * @return whether the SDK behind this engine is set up, so jobs may run
     */
    public abstract boolean isSetupReady();

    @Override
    public void post(Runnable runnable) {
        post(runnable, 0L);
    }

    @Override
    public void post(final Runnable runnable, long delayMillis) {
        // The job is the token of its message, so remove finds it.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (!isSetupReady()) {
                    synchronized (pending) {
                        pending.add(runnable);
                    }
                    // Checked again shortly, so waiting jobs run soon after set-up ends.
                    handler.postDelayed(flush, 50L);
                    return;
                }
                flush.run();
                runnable.run();
            }
        }, runnable, android.os.SystemClock.uptimeMillis() + Math.max(0L, delayMillis));
    }

    private final Runnable flush = new Runnable() {
        @Override
        public void run() {
            if (!isSetupReady()) {
                synchronized (pending) {
                    if (!pending.isEmpty()) {
                        handler.removeCallbacks(this);
                        handler.postDelayed(this, 50L);
                    }
                }
                return;
            }
            final List<Runnable> jobs;
            synchronized (pending) {
                jobs = new ArrayList<>(pending);
                pending.clear();
            }
            for (Runnable job : jobs) {
                job.run();
            }
        }
    };

    @Override
    public void remove(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        handler.removeCallbacksAndMessages(runnable);
        synchronized (pending) {
            pending.remove(runnable);
        }
    }

    @Override
    public Thread getSchedulerThread() {
        return handlerThread;
    }

    @Override
    public void addOnEngineIdleListener(final MessageQueue.IdleHandler idleHandler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                android.os.Looper.myQueue().addIdleHandler(idleHandler);
            }
        });
    }
}
