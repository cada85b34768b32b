package com.renvozo.chaos.player;

import android.content.Context;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.renvozo.chaos.dispatcher.DispatchCallBack;
import com.renvozo.chaos.reporter.StatisticsReport;

public interface IPlayerProcessor extends IPlayerLifecycle {


    /**
     * Sentinel for "no error" or "unknown". ChaosPlayerProcessor uses it for both the error code
     * and the file size.
     */
    int ERROR_NONE = -1;

    String getPlayUrl(Context context, HttpProxyCacheServer proxyServer, VideoDataSource dataSource);

    void registerCacheListener(CacheListener cacheListener);

    /**
     * get the statistics info.
     *
     * @param eventType event type
     * @param isTestEnv for DEBUG
     * @return the statistics info
     */
    StatisticsReport getStatisticsReport(int eventType, boolean isTestEnv);

    /**
     * set media dispatch call back.
     *
     * @param callBack dispatch call back
     */
    void setDispatchCallBack(DispatchCallBack callBack);

    /**
     * Returns ERROR_NONE unless a proxy download error has set a response code.
     */
    int getProxyErrorCode();

    boolean isProxyError();
}
