/*
 * Adds up bytes and elapsed milliseconds across read calls. Once the summed time passes the
 * interval, it returns a KB/s figure and starts a new window; otherwise it returns -1. The fields
 * are unsynchronized.
 */
package com.renvozo.chaos.utils;

public class NetSpeedTool {
    private static final int DEFAULT_CALC_INTERVAL = 1000;
    private int calcInterval = DEFAULT_CALC_INTERVAL;
    private int totalReadBytes = 0;
    private long totalDuration = 0;

    public NetSpeedTool() {
        this(DEFAULT_CALC_INTERVAL);
    }

    public NetSpeedTool(int calcInterval) {
        this.calcInterval = calcInterval;
    }

    public int onRead(int readBytes, long millSeconds) {
        totalReadBytes += readBytes;
        totalDuration += millSeconds;
        // The check is strictly greater: with the 1000 ms default, 1000 ms keeps accumulating and
        // the first total of 1001 ms or more closes the window.
        if (totalDuration > calcInterval) {
            int speed = CommonUtil.calculateSpeed(totalReadBytes, totalDuration);
            if (Logg.enable()) {
                Logg.d("downloadSpeed totalReadBytes=" + totalReadBytes + ",totalDuration=" + totalDuration + ",speed=" +
                        speed + "kb/s");
            }
            totalReadBytes = 0;
            totalDuration = 0;
            return speed;
        }
        return -1;
    }
}
