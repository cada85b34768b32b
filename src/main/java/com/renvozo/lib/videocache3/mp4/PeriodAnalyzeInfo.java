/*
 * Holds the result of period analysis: a track type and its byte range, where positionTo is -1 if
 * no frame reaches the window end.
 */
package com.renvozo.lib.videocache3.mp4;

public class PeriodAnalyzeInfo {
    private final int trackType;
    private final long positionFrom;
    private final long positionTo;

    public PeriodAnalyzeInfo(int trackType, long positionFrom, long positionTo) {
        this.trackType = trackType;
        this.positionFrom = positionFrom;
        this.positionTo = positionTo;
    }

    public int getTrackType() {
        return trackType;
    }

    public long getPositionFrom() {
        return positionFrom;
    }

    public long getPositionTo() {
        return positionTo;
    }
}
