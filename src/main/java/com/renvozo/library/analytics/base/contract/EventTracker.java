package com.renvozo.library.analytics.base.contract;

import com.renvozo.library.analytics.base.observer.param.EventParam;

/**
 * Stores events: track posts to the tracker's job thread, trackSyncIfSameThread runs at once when
 * called on that thread.
 */
public interface EventTracker {

    void track(EventParam eventParam);

    void trackSyncIfSameThread(EventParam eventParam);
}
