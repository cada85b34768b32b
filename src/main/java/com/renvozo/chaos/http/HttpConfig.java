/*
 * Timeouts in milliseconds, as passed to the HttpConnection timeout setters: one pair for dispatch
 * requests and one for player segment downloads.
 */
package com.renvozo.chaos.http;

public class HttpConfig {
    /**
     * 调度请求超时时间
     */
    public static final int DISPATCH_READ_TIMEOUT = 5000;
    public static final int DISPATCH_CONNECTION_TIMEOUT = 4000;

    /**
     * 播放器 下载视频片段 超时时间
     */
    public static final int VIDEO_DOWNLOAD_CONNECTION_TIMEOUT = 3000;
    public static final int VIDEO_DOWNLOAD_READ_TIMEOUT = 5000;

}
