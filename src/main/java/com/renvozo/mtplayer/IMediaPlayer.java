/*
 * Defines the player contract used across this package: callback interfaces for prepare,
 * completion, buffering, seek, play-state, info, error, video-size and native events, plus the
 * control, query and surface methods a player implementation must provide. A caller sets a data
 * source, calls prepareAsync, and then starts, pauses, seeks or stops, while listener callbacks
 * report progress back. Two setOption overloads have empty default bodies, so implementations may
 * leave them out.
 */
package com.renvozo.mtplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;

public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer ijkMediaPlayer);
    }

    interface OnCompletionListener {
        /**
         * Returns a boolean, unlike the prepared and buffering callbacks, so the listener gives a
         * result back to the caller.
         */
        boolean onCompletion(IMediaPlayer ijkMediaPlayer);
    }

    interface OnBufferingProgressListener {
        void onBufferingProgress(IMediaPlayer ijkMediaPlayer, int percent);
    }
    interface OnIsBufferingListener {
        void onIsBuffering(IMediaPlayer ijkMediaPlayer, boolean isBuffering);
    }


    interface OnSeekCompleteListener {
        /**
         * The succeed flag carries the outcome of the seek to the listener.
         */
        void onSeekComplete(IMediaPlayer ijkMediaPlayer, boolean succeed);
    }

    interface OnPlayStateChangeListener {
        void onPlayStateChange(int playState);
    }

    interface OnInfoListener {
        /**
         * What and extra are plain integer codes whose meaning is set by the implementation that
         * raises the event.
         */
        boolean onInfo(IMediaPlayer ijkMediaPlayer, int what, int extra);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer ijkMediaPlayer, int what, int extra);
    }

    interface OnVideoSizeChangedListener {
        /**
         * The sample aspect ratio arrives as a numerator and denominator pair, matching
         * getVideoSarNum and getVideoSarDen.
         */
        void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen);
    }

    /**
     * The EVENT_ constants are the values passed as what, and the ARG_ strings are keys for
     * reading details from the Bundle.
     */
    interface OnNativeInvokeListener {

        int EVENT_MEDIA_OPENED = 1;
        int EVENT_MEDIA_AVFORMAT_OPEN_INPUT = 2;
        int EVENT_VIDEO_RENDERING_START = 3;
        int EVENT_TCP_OPEN_BEGIN = 1001;
        int EVENT_TCP_GETADDRINFO_END = 1002;
        int EVENT_TCP_OPEN_END = 1003;
        int EVENT_TCP_REPORT_IP = 1004;
        int EVENT_HTTP_OPEN_BEGIN = 2001;
        int EVENT_HTTP_OPEN_END = 2002;

        String ARG_HTTP_CODE = "code";

        String ARG_REMOTE_IP = "ip";

        String ARG_TIMESPAN_FROM_OPEN = "timespan_from_open";
        String ARG_TIMESTAMP = "timestamp";

        boolean onNativeInvoke(int what, Bundle args);
    }

    void    setDataSource(String path);

    void    prepareAsync();

    void    start();

    void    stop();

    void    pause();

    void    setScreenOnWhilePlaying(boolean screenOn);

    int     getVideoWidth();

    int     getVideoHeight();

    int     getVideoSarNum();

    int     getVideoSarDen();

    boolean isPlaying();

    int     getPlayState();

    void    seekTo(long msec);

    long    getCurrentPosition();

    long    getDuration();

    void    release();

    void    reset();

    void    setWakeMode(Context context, int mode);

    void    setLooping(boolean looping);

    boolean isLooping();

    void setSurface(Surface surface);

    void setDisplay(SurfaceHolder sh);

    String getDataSource();

    long getOptionLong(int category, String name);

    void setPlaybackRate(float rate);
    void setAudioVolume(float audioVolume);
    void setAutoPlay(boolean autoPlay);

    boolean onSurfaceTextureDestroying(SurfaceTexture surface);

    /**
     * Has an empty default body, so an implementation that does not override it ignores the
     * option.
     */
    default void setOption(int category, String name, long value) {
    }

    default void setOption(int category, String name, String value) {
    }

    /**
     * Unlike the single-argument overload, this one also supplies the holder whose keep-screen-on
     * flag the implementation controls.
     */
    void setScreenOnWhilePlaying(boolean screenOn, SurfaceHolder sh);
}
