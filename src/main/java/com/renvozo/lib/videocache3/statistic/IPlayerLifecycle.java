/*
 * Declares the callbacks a player fires over one playback, from setting a source through
 * preparing, buffering and seeking to an error or a stop. Only onPlayerOtherLog has a default
 * body, and it does nothing.
 */
package com.renvozo.lib.videocache3.statistic;

public interface IPlayerLifecycle {
    default void onPlayerOtherLog(String other){}

    void onDataSourceSet(String vid, String url);

    void onProgress(long position);

    void onPrepareAsync();

    void onPrepared(int vdecType);

    void updatePlayerStatistics(int connectTime);

    void onBufferStart(long position);

    void onBufferEnd();

    void onSeekTo(long recentSeekPos, long playTime, boolean onTouchSeeking);

    void onRestart(long playTime);

    void onError(long position, String error);

    void onStopPlay(long position, long playTime);
}
