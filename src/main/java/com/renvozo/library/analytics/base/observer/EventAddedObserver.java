package com.renvozo.library.analytics.base.observer;

/**
 * Told after an event was stored; type is 103 for an event that asks for an upload at once.
 */
public interface EventAddedObserver {

    void onEventAdded(int type);
}
