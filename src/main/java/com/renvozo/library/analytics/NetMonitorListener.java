package com.renvozo.library.analytics;

/**
 * Told when an analytics HTTP request finishes.
 */
public interface NetMonitorListener {

    void onHttpFinish(int httpCode, String body, long elapseTime, boolean isConnected, int errorCode);
}
