package com.renvozo.library.analytics.base.observer;

/**
 * Told when the base (reduced reporting) mode is switched.
 */
public interface BaseModeObserver {

    void onBaseModeChanged(boolean isBaseMode);
}
