package com.danikula.videocache;

/** How much of one video the proxy has cached, in percent. */
public class CachePercentage {

    private final String url;
    private final int percentsAvailable;

    public CachePercentage(String url, int percentsAvailable) {
        this.url = url;
        this.percentsAvailable = percentsAvailable;
    }

    public String getUrl() {
        return url;
    }

    public int getPercentsAvailable() {
        return percentsAvailable;
    }
}
