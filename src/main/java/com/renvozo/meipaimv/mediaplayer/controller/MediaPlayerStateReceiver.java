/*
 * Contract for the holder of a player's state: replace it, merge in or clear flags, read it raw or
 * through the is* queries, and render it for the log.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

public interface MediaPlayerStateReceiver {

    void onReceive(int state);

    void onReceive(MediaPlayerStateReceiver playerState);

    /**
     * 追加状态
     */
    void append(int state);

    void clearMask(int mask);

    int getCurrentState();

    boolean isPlaying();

    boolean isPrepared();

    boolean isPreparing();

    boolean isError();

    boolean isIdle();

    boolean isDestroying();

    boolean isCompleted();

    boolean isBuffering();

    boolean isPaused();

    boolean isFirstPlay();

    int getStartRequestState();

    String outputToLog();

    boolean hasRendered();
}
