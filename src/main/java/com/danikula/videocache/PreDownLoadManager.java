package com.danikula.videocache;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide preload bookkeeping of the proxy: how many slice downloads are fetching from the
 * network right now, and how many seconds of video a preload fetches (0: the player's expected
 * range).
 */
public final class PreDownLoadManager {

    private static final PreDownLoadManager INSTANCE = new PreDownLoadManager();

    private final AtomicInteger httpRequestCount = new AtomicInteger();
    private volatile int preDownloadSeconds = 0;

    private PreDownLoadManager() {
    }

    public static PreDownLoadManager getInstance() {
        return INSTANCE;
    }

    public void addHttpRequestCount(int delta) {
        httpRequestCount.addAndGet(delta);
    }

    public int getPreDownloadSeconds() {
        return preDownloadSeconds;
    }
}
