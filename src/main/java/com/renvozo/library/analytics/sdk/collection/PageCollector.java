/*
 * Pairs trackPageStart and trackPageStop by page name through two maps that only the job thread
 * touches, since both methods post their work there. Times are read on the caller's thread before
 * posting, so queueing delay stays out of the duration. elapsedRealtime measures the span and
 * currentTimeMillis stamps the event.
 */
package com.renvozo.library.analytics.sdk.collection;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.contract.PageTracker;
import com.renvozo.library.analytics.sdk.db.EventStoreManager;
import com.renvozo.library.analytics.sdk.job.JobEngine;
import com.renvozo.library.analytics.sdk.observer.param.EventParam;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores one page event (type 3, the page name as its id) when a started page stops, with the
 * time spent on it as its duration and the params of its start and stop.
 */
public class PageCollector implements PageTracker {
    /**
     * Keyed by page name. A second start of the same page before its stop overwrites the first, so
     * only the latest start is measured.
     */
    private final Map<String, Long> startTimes = new HashMap<>();
    private final Map<String, EventParam.Param[]> startParams = new HashMap<>();

    @Override
    public void trackPageStart(final String pageName, final EventParam.Param... params) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        final long start = SystemClock.elapsedRealtime();
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                // Plain HashMaps, safe only because every access is posted to the job thread.
                startTimes.put(pageName, start);
                startParams.put(pageName, params);
            }
        });
    }

    @Override
    public void trackPageStop(final String pageName, final EventParam.Param... params) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        final long stop = SystemClock.elapsedRealtime();
        final long time = System.currentTimeMillis();
        JobEngine.scheduler().post(new Runnable() {
            @Override
            public void run() {
                // Both entries are removed before the checks, so a stop with no start or no
                // context still clears the pair and stores nothing.
                final Long start = startTimes.remove(pageName);
                final EventParam.Param[] begin = startParams.remove(pageName);
                final TeemoContext teemoContext = TeemoContext.instance();
                final Context context = teemoContext == null ? null : teemoContext.getContext();
                if (start == null || context == null) {
                    return;
                }
                // E.g. a start at 1000 ms and a stop at 4500 ms of elapsed time give a duration of
                // 3500. Start params are added before stop params.
                EventStoreManager.insert(context, new TEventInfoBuilderWrapper()
                        .setEventId(pageName)
                        .setTime(time)
                        .setEventType(3)
                        .setEventSource(1)
                        .setDuration(stop - start)
                        .addParams(begin)
                        .addParams(params)
                        .build());
            }
        });
    }
}
