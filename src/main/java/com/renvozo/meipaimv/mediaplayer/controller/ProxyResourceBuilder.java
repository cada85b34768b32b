/*
 * Holds the cache settings for ProxyPlayerController: either an HttpProxyCacheServer or a cache
 * directory with a size limit, plus an optional DispatchCallBack, filled in through the nested
 * Builder.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.renvozo.chaos.dispatcher.DispatchCallBack;

import java.io.File;

/**
 * @see ProxyPlayerController
 */
public final class ProxyResourceBuilder {

    private HttpProxyCacheServer mCacheServer;
    private File mCacheDirectory;
    private long mCacheSizeLimit;
    private DispatchCallBack mDispatchCallBack;

    DispatchCallBack getDispatchCallBack() {
        return mDispatchCallBack;
    }

    /**
     * The context is ignored; a null result makes ProxyPlayerController use VideoCacheServer3.
     */
    public HttpProxyCacheServer getCacheServer(Context context) {
        return mCacheServer;
    }

    public File getCacheDirectory() {
        return mCacheDirectory;
    }

    public long getCacheSizeLimit() {
        return mCacheSizeLimit;
    }

    private ProxyResourceBuilder() {
    }

    /**
     * Each constructor sets only its own fields; the others stay null or 0.
     */
    public static class Builder {
        /**
         * Every setter changes this one instance and build returns it, so setters called after
         * build change the built object.
         */
        private final ProxyResourceBuilder mBuilder = new ProxyResourceBuilder();

        public Builder(HttpProxyCacheServer cacheServer) {
            mBuilder.mCacheServer = cacheServer;
        }

        public Builder(File cacheDirectory, long cacheSizeLimit) {
            mBuilder.mCacheDirectory = cacheDirectory;
            mBuilder.mCacheSizeLimit = cacheSizeLimit;
        }

        public Builder setUrlExpiredCallback(DispatchCallBack callBack) {
            mBuilder.mDispatchCallBack = callBack;
            return this;
        }

        public ProxyResourceBuilder build() {
            return mBuilder;
        }
    }
}
