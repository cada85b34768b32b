package com.renvozo.library.analytics;

import com.renvozo.library.analytics.sdk.observer.param.EventParam;

/**
 * An event passed from the Teemo facade to its agent's event tracker.
 */
public final class Event extends EventParam {

    public Event(int type, int source, String name, long duration, int flags, Param... params) {
        super(type, source, name, duration, flags, params);
    }
}
