/*
 * Declares the job-thread contract: immediate or delayed posting, removal of a posted job, the
 * thread itself, and idle listeners on its queue.
 */
package com.renvozo.library.analytics.base.job;

import android.os.MessageQueue;

/**
 * Runs jobs in order on one thread.
 */
public interface JobScheduler {

    void post(Runnable runnable);

    void post(Runnable runnable, long delayMillis);

    void remove(Runnable runnable);

    Thread getSchedulerThread();

    void addOnEngineIdleListener(MessageQueue.IdleHandler idleHandler);
}
