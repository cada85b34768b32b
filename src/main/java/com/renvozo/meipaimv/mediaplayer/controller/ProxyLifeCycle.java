/*
 * Package-internal hooks for player lifecycle events: start, prepare, seek, buffering, progress,
 * stop, destroy, resume, suspend and error. Several match Notifier methods in their parameters,
 * for example onStop and notifyOnStop.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import com.renvozo.meipaimv.mediaplayer.listener.OnErrorListener;

import java.util.List;

/* package */
interface ProxyLifeCycle {

    void onVideoStarted(boolean isFirstPlay, boolean fromResume);

    void onPrepared();

    void onPrepareAsync();

    void seekTo(long curProgress, long videoDuration, boolean exactSeek);

    void onBufferStart(long videoPos);

    void onBufferEnd();

    void onProgress(long nowProgress);

    void onStop(long curProgress, long videoDuration, boolean resetState);

    void onVideoDestroy(long curProgress, long videoDuration);

    void onResumeStart(MediaPlayerController controller, Object fromResume);

    void suspend(MediaPlayerController controller, Object fromResume);

    /**
     * Receives the list of error listeners together with the position, error type and error code.
     */
    void onError(List<OnErrorListener> errorListenerList, long videoPos, int errorType,
            int errorCode);
}
