package com.danikula.videocache;

/** Told how far the proxy has cached a video, and when its download failed. */
public interface CacheListener {

    void onCache(CachePercentage cachePercentage);

    void onDownloadError();
}
