package com.renvozo.library.analytics.core.provider;

/**
 * Stores session rows; each stored event is tagged with the latest one.
 */
interface SessionStore {

    /**
     * @return the row id of the new session row, or -1
     */
    long saveSession(String sessionId);

    void refreshSession(long rowId, String sessionId);
}
