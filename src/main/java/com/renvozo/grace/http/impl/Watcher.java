package com.renvozo.grace.http.impl;

/**
 * Observes each request: how long it took, in milliseconds, and the exception it failed with.
 */
public interface Watcher {

    void onRequestExceptionWatcher(String url, Exception e);

    void onRequestTimelineWatcher(String url, float timeMillis);
}
