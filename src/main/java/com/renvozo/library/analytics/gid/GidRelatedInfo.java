/*
 * Carries bookkeeping for ID requests: first and last request timestamps, the time a request was
 * sent, and the response state and HTTP code. It is a plain holder with getters and setters; only
 * toString does any work, turning the three times into readable dates.
 */
package com.renvozo.library.analytics.gid;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * gid 相关之前请求时间、状态等
 */
public class GidRelatedInfo {

    /**
     * 第一次请求的时间戳
     */
    private long firstTime;
    /**
     * 最后一次请求的时间戳
     */
    private long lastTime;
    /**
     * 发出请求的时间戳
     */
    private long requestTime;
    /**
     * 响应状态值
     */
    private int state;
    /**
     * 响应 code
     */
    private int httpCode;

    public long getFirstTime() {
        return firstTime;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public long getLastTime() {
        return lastTime;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public int getState() {
        return state;
    }

    public void setFirstTime(long firstTime) {
        this.firstTime = firstTime;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; it
        // uses the device's default time zone, so a time of 0 prints as the epoch moment in that
        // zone, not necessarily 1970-01-01 00:00:00.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return "GidRelatedInfo{" +
                "firstTime=" + df.format(new Date(firstTime)) +
                ", lastTime=" + df.format(new Date(lastTime)) +
                ", requestTime=" + df.format(new Date(requestTime)) +
                ", state=" + state +
                ", httpCode=" + httpCode +
                "}";
    }
}
