/*
 * Carries the address the player should open, the original address it came from, a cache key and
 * an optional map of addresses by resolution. The string constructor uses the original address as
 * the cache key, while the map constructor picks a playable address from the map and leaves the
 * key null. update overwrites all four values from another instance, and getUrlWithoutParams gives
 * the query-free form that PlayUrlCachePool uses as its cache key.
 */
package com.renvozo.meipaimv.mediaplayer.model;

import android.text.TextUtils;

import com.renvozo.lib.videocache3.main.VideoResolution;

import java.util.Map;

/**
 * 同时保存原始地址与起播地址两个使用场景的{@link String url}。
 * 获取{@link #getOriginalUrl()}返回的是原始的url
 * 获取{@link #getUrl()} 返回的是用于播放器播放的源。
 */

public final class PlayerUrlDataSource implements UrlDataSource {

    /**
     * 供播放器播放使用的地址
     */
    private String mUrlToPlay;
    /**
     * 原生url数据
     */
    private String mOriginalUrl;

    /**
     * 边下边播文件 key - value
     */
    private String mCacheKey;

    /**
     * 特殊情况，播放地址带标签
     */
    private Map<VideoResolution, String> mUrlToPlayMap;

    public PlayerUrlDataSource(String urlToPlay, String originUrl) {
        mUrlToPlay = urlToPlay;
        mOriginalUrl = originUrl;
        // 边下边播用到
        mCacheKey = originUrl;
    }

    /**
     * Picks VIDEO_720 first and falls back to VIDEO_1080; if neither key is present mUrlToPlay is
     * null. mCacheKey is not assigned here, so it stays null until setCacheKey or update.
     */
    public PlayerUrlDataSource(Map<VideoResolution, String> urls, String originUrl) {
        // 优先播放720P
        String url = urls.get(VideoResolution.VIDEO_720);
        if (url == null) {
            url = urls.get(VideoResolution.VIDEO_1080);
        }
        mUrlToPlay = url;
        mUrlToPlayMap = urls;
        mOriginalUrl = originUrl;
    }

    /**
     * Copies all four fields, including a null cache key, and stores the other instance's map
     * reference rather than a copy; a null argument leaves this instance as it is.
     */
    public void update(PlayerUrlDataSource dataSource) {
        if (dataSource != null) {
            setOriginalUrl(dataSource.getOriginalUrl());
            setUrlToPlay(dataSource.getUrl());
            setUrlToPlayMap(dataSource.getUrlToPlayMap());
            setCacheKey(dataSource.getCacheKey());
        }
    }

    /**
     * 获取不带参数的URL.
     * 以 "?" 为分隔符,分隔符前的内容就是不带参数的URL
     *
     * @param urlString 要删除后参的 URL
     * @return 不带参数的 URL
     */
    public static String getUrlWithoutParams(String urlString) {
        String result;

        if (TextUtils.isEmpty(urlString)) {
            result = "";
        } else {
            // Drops everything from the first '?' to the end, so "v.mp4?t=1&s=2" becomes "v.mp4";
            // a string with no '?' comes back unchanged, and null or empty input yields an empty
            // string.
            result = urlString.replaceAll("\\?.*", "");
        }

        return result;
    }

    /**
     * 返回原始的url
     *
     * @return origin url
     */
    public String getOriginalUrl() {
        return mOriginalUrl;
    }

    @Override
    public String getUrl() {
        return mUrlToPlay;
    }

    public String getCacheKey() {
        return mCacheKey;
    }

    public Map<VideoResolution, String> getUrlToPlayMap() {
        return mUrlToPlayMap;
    }

    private void setUrlToPlay(String urlToPlay) {
        mUrlToPlay = urlToPlay;
    }

    private void setOriginalUrl(String originalUrl) {
        mOriginalUrl = originalUrl;
    }

    public void setCacheKey(String cacheKey) {
        mCacheKey = cacheKey;
    }

    public void setUrlToPlayMap(Map<VideoResolution, String> urlToPlayMap) {
        mUrlToPlayMap = urlToPlayMap;
    }

    @Override
    public String toString() {
        return "PlayerUrlDataSource{" +
                "mUrlToPlay='" + mUrlToPlay + '\'' +
                ", mOriginalUrl='" + mOriginalUrl + '\'' +
                '}';
    }
}
