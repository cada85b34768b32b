package com.renvozo.library.analytics.base.network;

/**
 * Told of each finished upload request, with its time taken.
 */
public interface HttpAnalytics {

    void analyticsHttp(long elapseTime, NetworkClient.HttpResponse response);
}
