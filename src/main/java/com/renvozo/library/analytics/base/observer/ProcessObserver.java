package com.renvozo.library.analytics.base.observer;

/**
 * Told once when the SDK has set up in a process; the atom holds the pid as a string.
 */
public interface ProcessObserver {

    void onProcessStart(ObserverAtom<String> atom);
}
