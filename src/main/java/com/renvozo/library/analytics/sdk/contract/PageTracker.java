package com.renvozo.library.analytics.sdk.contract;

import com.renvozo.library.analytics.sdk.observer.param.EventParam;

/**
 * Records the time spent on a page between its start and stop.
 */
public interface PageTracker {

    void trackPageStart(String pageName, EventParam.Param... params);

    void trackPageStop(String pageName, EventParam.Param... params);
}
