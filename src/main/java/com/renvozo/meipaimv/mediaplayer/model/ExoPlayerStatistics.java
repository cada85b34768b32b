/*
 * Holds one set of playback statistics and error details as plain mutable fields, written through
 * setters and read back through getters, with clearAllData returning the whole record to its reset
 * state so one instance can be refilled for each new report. Nothing is checked or derived on set,
 * so each getter returns exactly what the caller last stored.
 */
package com.renvozo.meipaimv.mediaplayer.model;

import com.renvozo.meipaimv.mediaplayer.controller.exo.ExoPlayedError;

public class ExoPlayerStatistics {
    private boolean changePlayerType;
    private String description;
    private long realtimeMs;
    private int errorType;
    private int trackType;
    private boolean wasCanceled;
    private String DataSpecStr;
    private ExoPlayedError exoPlayedError;
    private int droppedFrames;
    private long elapsedMs;

    public boolean isChangePlayerType() {
        return changePlayerType;
    }

    public int getErrorType() {
        return errorType;
    }

    public String getDescription() {
        return description;
    }

    public long getRealtimeMs() {
        return realtimeMs;
    }

    public boolean isWasCanceled() {
        return wasCanceled;
    }

    public int getTrackType() {
        return trackType;
    }

    public String getDataSpecStr() {
        return DataSpecStr;
    }

    public ExoPlayedError getExoPlayedError() {
        return exoPlayedError;
    }

    public void setWasCanceled(boolean wasCanceled) {
        this.wasCanceled = wasCanceled;
    }

    public void setExoPlayedError(ExoPlayedError exoPlayedError) {
        this.exoPlayedError = exoPlayedError;
    }

    public void setDataSpecStr(String dataSpecStr) {
        DataSpecStr = dataSpecStr;
    }

    public void setTrackType(int trackType) {
        this.trackType = trackType;
    }

    public void setRealtimeMs(long realtimeMs) {
        this.realtimeMs = realtimeMs;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDroppedFrames() {
        return droppedFrames;
    }

    public long getElapsedMs() {
        return elapsedMs;
    }

    public void setChangePlayerType(boolean changePlayerType) {
        this.changePlayerType = changePlayerType;
    }

    public void setDroppedFrames(int droppedFrames) {
        this.droppedFrames = droppedFrames;
    }

    public void setElapsedMs(long elapsedMs) {
        this.elapsedMs = elapsedMs;
    }

    /**
     * Resets every field so the instance can be reused. errorType and trackType go to -1 here,
     * while a newly constructed instance holds 0 in both, so code that treats -1 as unset only
     * sees that after this call; the text and error fields go to null and the counters and times
     * to zero.
     */
    public void clearAllData() {
        changePlayerType = false;
        description = null;
        realtimeMs = 0;
        errorType = -1;
        exoPlayedError = null;
        trackType = -1;
        wasCanceled = false;
        DataSpecStr = null;
        droppedFrames = 0;
        elapsedMs = 0L;
    }
}
