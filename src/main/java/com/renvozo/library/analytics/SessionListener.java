package com.renvozo.library.analytics;

/**
 * Told when an app session starts or ends.
 */
public interface SessionListener {

    void onSessionStarted(String sessionId);

    void onSessionEnded(String sessionId);
}
