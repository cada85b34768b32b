/*
 * Each report builds one EventParam and queues it under the TRACKERS lock, then calls flush to try
 * to deliver everything queued. flush does nothing until a tracker exists; otherwise, in one
 * locked step, it copies and clears the queue and copies the trackers, then calls each tracker
 * with each event outside the lock. Because the queue is cleared in the same step in which it is
 * copied, concurrent flushes deliver disjoint batches and no event goes out twice.
 */
package com.renvozo.library.analytics.gid.core;

import com.renvozo.library.analytics.base.contract.EventTracker;
import com.renvozo.library.analytics.base.logging.BaseLog;
import com.renvozo.library.analytics.base.observer.param.EventParam;
import com.renvozo.library.analytics.gid.GidExtendResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The GID SDK's own reports (refresh states, success, retries, extend requests), sent as debug
 * events (type 2) through the event trackers the host SDKs register; reports made before any
 * tracker is registered wait and go out with the first one, or on {@link #flush()}.
 */
final class SdkContextHolder {
    private static final String TAG = "SdkContextHolder";
    private static final int TYPE_DEBUG = 2;
    private static final int SOURCE = 1;
    /**
     * LinkedHashMap keeps trackers in registration order; the TRACKERS monitor also guards
     * PENDING.
     */
    private static final Map<String, EventTracker> TRACKERS = new LinkedHashMap<>();
    private static final List<EventParam> PENDING = new ArrayList<>();

    private SdkContextHolder() {
    }

    /**
     * Registers the tracker of one host SDK under its name.
     */
    static void trackEvent(String name, EventTracker tracker) {
        if (name == null || tracker == null) {
            return;
        }
        synchronized (TRACKERS) {
            // A second tracker under the same name replaces the first.
            TRACKERS.put(name, tracker);
        }
        flush();
    }

    static void flush() {
        final List<EventParam> events;
        final List<EventTracker> trackers;
        synchronized (TRACKERS) {
            if (TRACKERS.isEmpty()) {
                // With no trackers, the events stay queued for a later flush.
                return;
            }
            events = new ArrayList<>(PENDING);
            PENDING.clear();
            trackers = new ArrayList<>(TRACKERS.values());
        }
        for (EventParam event : events) {
            for (EventTracker tracker : trackers) {
                // Trackers run outside the lock, so a slow or reentrant tracker cannot block
                // report calls or deadlock on them; 2 queued events and 3 trackers make 6 track
                // calls.
                tracker.track(event);
            }
        }
    }

    private static void report(String name, EventParam.Param... params) {
        synchronized (TRACKERS) {
            PENDING.add(new EventParam(TYPE_DEBUG, SOURCE, name, 0L, 0, params));
        }
        flush();
    }

    /**
     * Sends the same gid_state event as reportState, but with the retry count in place of the
     * session id.
     */
    static void trackEvent(int code, int type, int retryNum, String message, boolean force) {
        report("gid_state", new EventParam.Param("code", String.valueOf(code)),
                new EventParam.Param("type", String.valueOf(type)),
                new EventParam.Param("retry", String.valueOf(retryNum)),
                new EventParam.Param("message", message),
                new EventParam.Param("force", force ? "1" : "0"));
    }

    static void reportState(int code, int type, String sessionId, String message, boolean force) {
        report("gid_state", new EventParam.Param("code", String.valueOf(code)),
                new EventParam.Param("type", String.valueOf(type)),
                new EventParam.Param("session", sessionId),
                new EventParam.Param("message", message),
                new EventParam.Param("force", force ? "1" : "0"));
    }

    /**
     * Booleans go out as "1" or "0" and numbers as decimal strings, like every param in these
     * reports.
     */
    static void trackGidSuccess(int retryNum, int httpTime, int totalTime, boolean generated, int linkType) {
        report("gid_success", new EventParam.Param("retry", String.valueOf(retryNum)),
                new EventParam.Param("http_time", String.valueOf(httpTime)),
                new EventParam.Param("total_time", String.valueOf(totalTime)),
                new EventParam.Param("generated", generated ? "1" : "0"),
                new EventParam.Param("link_type", String.valueOf(linkType)));
    }

    /**
     * reportRetry and reportError send the same three params under different event names.
     */
    static void reportRetry(String error, String detail, int retryCount) {
        report("gid_extend_retry", new EventParam.Param("error", error),
                new EventParam.Param("detail", detail),
                new EventParam.Param("retry", String.valueOf(retryCount)));
    }

    static void reportError(String error, String detail, int retryCount) {
        report("gid_extend_error", new EventParam.Param("error", error),
                new EventParam.Param("detail", detail),
                new EventParam.Param("retry", String.valueOf(retryCount)));
    }

    static void reportExtend(boolean success, String[] types, List<GidExtendResult.GidExtendJobDetail> response,
                             int httpCode, int state, long duration) {
        // Arrays.toString renders {"a","b"} as "[a, b]" and a null array as "null"; only the size
        // of the detail list is sent, 0 for null.
        report("gid_extend", new EventParam.Param("success", success ? "1" : "0"),
                new EventParam.Param("types", Arrays.toString(types)),
                new EventParam.Param("details", String.valueOf(response == null ? 0 : response.size())),
                new EventParam.Param("http_code", String.valueOf(httpCode)),
                new EventParam.Param("state", String.valueOf(state)),
                new EventParam.Param("duration", String.valueOf(duration)));
    }

    static void logMessage(String message) {
        // A null message is logged as an empty string.
        BaseLog.d(TAG, message == null ? "" : message);
    }
}
