/*
 * Adapts a media player's callback interfaces onto one ProxyLifeCycle: each callback either
 * forwards its arguments, sometimes trimmed, to the matching ProxyLifeCycle method or does
 * nothing. Buffer start and end are forwarded only when playWhenBufferingWhileStarted is true. The
 * prepare callbacks drop the selector, and progress passes on only the player hash code. The
 * object holds no state beyond the target and a tag read by toString.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import com.renvozo.meipaimv.mediaplayer.listener.OnBufferListener;
import com.renvozo.meipaimv.mediaplayer.listener.OnErrorListener;
import com.renvozo.meipaimv.mediaplayer.listener.OnPlayProgressListener;
import com.renvozo.meipaimv.mediaplayer.listener.OnPrepareStateListener;
import com.renvozo.meipaimv.mediaplayer.listener.OnResumeStateListener;
import com.renvozo.meipaimv.mediaplayer.listener.OnVideoDestroyListener;
import com.renvozo.meipaimv.mediaplayer.listener.OnVideoStartListener;
import com.renvozo.meipaimv.mediaplayer.listener.OnVideoStopListener;
import com.renvozo.meipaimv.mediaplayer.listener.interceptor.OnErrorInterceptor;
import com.renvozo.meipaimv.mediaplayer.listener.interceptor.OnSeekToInterceptor;

import java.util.List;

class ProxyVideoPlayerLifeCycle implements OnPrepareStateListener, OnSeekToInterceptor, OnVideoDestroyListener,
        OnErrorInterceptor, OnBufferListener, OnVideoStartListener, OnResumeStateListener, OnVideoStopListener,
        OnPlayProgressListener {

    /**
     * Target of every forwarded callback; it is set in the constructor and never replaced.
     */
    private final ProxyLifeCycle mProxyLifeCycle;
    /**
     * Read only by toString, to label this instance.
     */
    private final String TAG;

    ProxyVideoPlayerLifeCycle(String tag, ProxyLifeCycle proxyLifeCycle) {
        mProxyLifeCycle = proxyLifeCycle;
        TAG = tag;
    }

    @Override
    public void onBufferStart(long mediaPlayerHashCode, boolean playWhenBufferingWhileStarted) {
        // Both buffer callbacks use this same guard, so when the flag is false neither
        // onBufferStart nor onBufferEnd reaches the target.
        if (!playWhenBufferingWhileStarted) {
            return;
        }
        mProxyLifeCycle.onBufferStart(mediaPlayerHashCode);
    }

    @Override
    public void onBufferEnd(boolean playWhenBufferingWhileStarted) {
        if (!playWhenBufferingWhileStarted) {
            return;
        }
        mProxyLifeCycle.onBufferEnd();
    }

    @Override
    public void onPrepareStart(MediaPlayerSelector mediaPlayerSelector) {
        mProxyLifeCycle.onPrepareAsync();
    }

    @Override
    public void onPrepared(MediaPlayerSelector mediaPlayerSelector) {
        mProxyLifeCycle.onPrepared();
    }

    @Override
    public void suspend(MediaPlayerController mediaPlayer, Object tag) {
        mProxyLifeCycle.suspend(mediaPlayer, tag);
    }

    @Override
    public void onResumeStart(MediaPlayerController mediaPlayer, Object tag) {
        mProxyLifeCycle.onResumeStart(mediaPlayer, tag);
    }

    /**
     * Resume completion and failure are not forwarded; only suspend and onResumeStart reach the
     * target.
     */
    @Override
    public void onResumeComplete(MediaPlayerController mediaPlayer, Object tag) {

    }

    @Override
    public void onResumeFailed(MediaPlayerController mediaPlayer, Object tag) {

    }

    @Override
    public void onVideoDestroy(long mediaPlayerHashCode, long duration) {
        mProxyLifeCycle.onVideoDestroy(mediaPlayerHashCode, duration);
    }

    @Override
    public void onProgress(int percent, long mediaPlayerHashCode, long currentPosition) {
        // Percent and currentPosition are discarded; the target learns only which player advanced.
        mProxyLifeCycle.onProgress(mediaPlayerHashCode);
    }

    /**
     * Buffering percent updates are ignored; the target sees buffering only through the gated
     * start and end callbacks.
     */
    @Override
    public void onBuffering(int percent, boolean buffering) {

    }

    @Override
    public void onVideoStarted(boolean startWithUser, boolean autoPlay) {
        mProxyLifeCycle.onVideoStarted(startWithUser, autoPlay);
    }

    @Override
    public boolean intercept(List<OnErrorListener> listeners, long mediaPlayerHashCode, int what, int extra) {
        // The listener list is passed along unchanged, and true is returned on every call whatever
        // onError does.
        mProxyLifeCycle.onError(listeners, mediaPlayerHashCode, what, extra);
        return true;
    }

    @Override
    public void onSeekIntercept(long mediaPlayerHashCode, long position, boolean internal) {
        // Seek requests reach the target's seekTo with the position and the internal flag
        // unchanged.
        mProxyLifeCycle.seekTo(mediaPlayerHashCode, position, internal);
    }

    @Override
    public void onStop(long mediaPlayerHashCode, long duration, boolean ended) {
        mProxyLifeCycle.onStop(mediaPlayerHashCode, duration, ended);
    }

    /**
     * This pre-start notification is ignored; only onVideoStarted is forwarded.
     */
    @Override
    public void onVideoToStart(boolean startWithUser) {

    }

    @Override
    public String toString() {
        return "ProxyVideoPlayerLifeCycle:" + TAG;
    }
}
