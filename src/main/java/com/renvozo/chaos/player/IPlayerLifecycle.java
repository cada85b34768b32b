/*
 * Declares the playback events a player reports, from preparation through progress, seeks,
 * buffering and errors to stop. ChaosPlayerProcessor implements them through IPlayerProcessor.
 * onPlayerOtherLog is a default no-op, so implementers need not override it.
 */
package com.renvozo.chaos.player;

public interface IPlayerLifecycle {

    void onPrepareAsync();

    void onPrepared(int cost);

    void onSeekTo(long curPosition, long seekPosition, boolean isTrigger);

    void onRestart(long curPosition);

    void onStopPlay(long videoCurPosition, long videoDuration);

    void onProgress(long videoCurPosition);

    void updatePlayerStatistics(int openCount);

    void onBufferStart(long videoCurPosition);

    void onBufferEnd();

    void onError(long videoCurPosition, String error);

    /**
     * 向统计系统输出播放器的日志 <br/>
     * 一般用于以下几种情况：<br/>
     * 1、输出未知的播放器错误，如MediaPlayer中的{@link android.media.MediaPlayer#MEDIA_ERROR_UNKNOWN} <br/>
     * 2、如果在{@link com.danikula.videocache.CacheListener#onDownloadError()}之不到该错误，可输出相关日志 <br/>
     */
    default void onPlayerOtherLog(String content){

    }

}
