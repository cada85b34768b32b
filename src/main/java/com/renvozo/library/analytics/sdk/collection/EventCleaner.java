/*
 * Trims the event store at process start by posting EventStoreManager.deleteOutdated to the job
 * scheduler, so the delete runs on that thread and not on the notifying one.
 */
package com.renvozo.library.analytics.sdk.collection;

import android.content.Context;

import com.renvozo.library.analytics.base.observer.ObserverAtom;
import com.renvozo.library.analytics.base.observer.ProcessObserver;
import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.job.JobEngine;

/**
 * Once the process starts, drops the oldest stored events beyond the store's capacity.
 */
public final class EventCleaner implements ProcessObserver {

    @Override
    public void onProcessStart(ObserverAtom<String> atom) {
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                // The context is read when the job runs. If there is none then, nothing is deleted
                // and nothing retries.
                final TeemoContext context = TeemoContext.instance();
                final Context appContext = context == null ? null : context.getContext();
                if (appContext != null) {
                    EventStoreManager.deleteOutdated(appContext);
                }
            }
        });
    }
}
