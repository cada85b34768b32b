package com.danikula.videocache;

import java.util.Map;

/**
 * A download into the cache that no player reads: the proxy fetches the start of the url (up to
 * the size limit, or the preload seconds at the file's bitrate) and drops the bytes it would send.
 */
public class PreLoadRequest implements IProxyResponse {

    private String url;
    private final Map<String, String> headers;
    private final int preloadSeconds;
    private volatile int sizeLimit;
    private volatile int expectedRange;

    public PreLoadRequest(String url, Map<String, String> headers, int preloadSeconds, int sizeLimit) {
        this.url = url;
        this.headers = headers;
        this.preloadSeconds = preloadSeconds;
        this.sizeLimit = sizeLimit;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public void write(byte[] bytes, int offset, int length) {
        // nobody reads a preload: the bytes only had to reach the cache
    }

    @Override
    public void flush() {
    }

    @Override
    public boolean isPreLoadRequest() {
        return true;
    }

    @Override
    public int getPreloadSeconds() {
        return preloadSeconds;
    }

    @Override
    public void setSizeLimit(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    @Override
    public int getSizeLimit() {
        return sizeLimit;
    }

    @Override
    public void setExpectedRange(int expectedRange) {
        this.expectedRange = expectedRange;
    }

    @Override
    public int getExpectedRange() {
        return expectedRange;
    }
}
