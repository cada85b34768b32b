/*
 * Callback surface through which player events go out: preparing and prepared, progress,
 * buffering, seeking, completion, pause, error, stop and destroy. It also carries video size and
 * degree, resolution changes, statistics, and the suspend and resume of a MediaPlayerController.
 * InnerListenerManager exposes an instance of it to the package.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import com.renvozo.lib.videocache3.main.VideoResolution;
import com.renvozo.meipaimv.mediaplayer.model.ExoPlayerStatistics;

public interface Notifier {
    void notifyStatistics(
            boolean success, boolean fromResume, long needTime, long needLoadSize,
            String hostAddress);

    /**
     * curPos is an int, while the progress and total duration are passed as longs.
     */
    void notifyPlayProgress(int curPos, long curProgressMi, long videoTotalDuration);

    void notifyStatisticsError(long curProgress, long videoDuration);

    void notifyOnBuffering(int percent, boolean fromResume);

    void notifyOnPrepared(MediaPlayerSelector mediaPlayer);

    void notifyOnPreparing(MediaPlayerSelector mediaPlayer);

    void notifyOnComplete();

    void notifyOnPaused();

    void notifyOnError(long currentPos, int what, int extra);

    void notifyOnSeekComplete(boolean exactFrameSeek);

    /**
     * Reports both ends of a seek, start and end in milliseconds, plus whether the seek was exact.
     */
    void notifyOnSeekToTime(
            long seekStartProgressMs, long seekEndProgressMs, boolean exactSeek);

    /**
     * Parameter list matches ProxyLifeCycle.onStop, including resetState.
     */
    void notifyOnStop(long curProgress, long videoDuration, boolean resetState);

    void notifyOnDestroy(long curProgress, long videoDuration);

    void notifyVideoSizeChanged(int width, int height);

    void notifyOnBufferStart(long videoPos, boolean fromResume);

    void notifyOnBufferEnd(boolean fromResume);

    void notifyVideoDegreeInfo(int videoDegree);

    void notifyVideoStarted(boolean isInitializing, boolean fromResume);

    void notifyAudioStarted(boolean isInitializing, boolean fromResume);

    void notifyVideoToStart(boolean fromResume);

    void notifyVideoResolutionApplied(VideoResolution videoResolution);

    //统计信息回调
    void notifyExoStatistics(int videoIndex, ExoPlayerStatistics exoPlayerStatistics);

    /**
     * In the four resume and suspend callbacks fromResume is an Object, not the boolean that the
     * buffering and start callbacks use.
     */
    void notifyVideoResumeStart(MediaPlayerController videoPlayerController, Object fromResume);

    void notifyVideoResumeComplete(MediaPlayerController videoPlayerController, Object fromResume);

    void notifyVideoResumeFailed(MediaPlayerController videoPlayerController, Object fromResume);

    void notifyVideoSuspend(MediaPlayerController videoPlayerController, Object fromResume);
}
