/*
 * Keeps the player's callback registrations and passes each playback event on to them. getNotifier
 * returns this same object, so it is both the registration side and the dispatch side. Each event
 * kind has its own lazily created ArrayList. A listener is accepted into it once, registration
 * order is kept, and the matching notify method walks the list by index. Five single-slot fields
 * hold interceptors and the restart listener, and setting one replaces the previous value; only
 * the error and seek interceptors are invoked here, while the others are just returned through
 * getters. unRegisterAll empties everything, and registration can start again afterwards. Nothing
 * is synchronized, so registration and dispatch must not run concurrently on different threads.
 */
package com.renvozo.meipaimv.mediaplayer.controller;

import com.renvozo.lib.videocache3.main.VideoResolution;
import com.renvozo.meipaimv.mediaplayer.listener.OnAudioStartListener;
import com.renvozo.meipaimv.mediaplayer.listener.OnBufferListener;
import com.renvozo.meipaimv.mediaplayer.listener.OnCompleteListener;
import com.renvozo.meipaimv.mediaplayer.listener.OnErrorListener;
import com.renvozo.meipaimv.mediaplayer.listener.OnExoStatisticsListener;
import com.renvozo.meipaimv.mediaplayer.listener.OnInnerWillReStartListener;
import com.renvozo.meipaimv.mediaplayer.listener.OnPausedListener;
import com.renvozo.meipaimv.mediaplayer.listener.OnPlayProgressListener;
import com.renvozo.meipaimv.mediaplayer.listener.OnPrepareStateListener;
import com.renvozo.meipaimv.mediaplayer.listener.OnResumeStateListener;
import com.renvozo.meipaimv.mediaplayer.listener.OnSeekListener;
import com.renvozo.meipaimv.mediaplayer.listener.OnStatisticsListener;
import com.renvozo.meipaimv.mediaplayer.listener.OnVideoDegreeInfoListener;
import com.renvozo.meipaimv.mediaplayer.listener.OnVideoDestroyListener;
import com.renvozo.meipaimv.mediaplayer.listener.OnVideoResolutionAppliedListener;
import com.renvozo.meipaimv.mediaplayer.listener.OnVideoSizeChangedListener;
import com.renvozo.meipaimv.mediaplayer.listener.OnVideoStartListener;
import com.renvozo.meipaimv.mediaplayer.listener.OnVideoStopListener;
import com.renvozo.meipaimv.mediaplayer.listener.interceptor.OnCheckStartPlayConditionInterceptor;
import com.renvozo.meipaimv.mediaplayer.listener.interceptor.OnErrorInterceptor;
import com.renvozo.meipaimv.mediaplayer.listener.interceptor.OnSeekToInterceptor;
import com.renvozo.meipaimv.mediaplayer.listener.interceptor.OnVideoLoopInterceptor;
import com.renvozo.meipaimv.mediaplayer.model.ExoPlayerStatistics;
import com.renvozo.meipaimv.mediaplayer.util.VideoPlayerLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 由于同时注册监听器可能有多个，所以统一管理
 */
class InnerListenerManagerImpl implements InnerListenerManager, Notifier {

    /**
     * Tag for every log line written here. Each log call sits inside VideoPlayerLog.isOpen(), so
     * the message strings are only concatenated when logging is on.
     */
    private static final String LOG_TAG = "ListenerManager";
    /**
     * 所有object类的集合的默认容量
     */
    private static final int DEFAULT_CAPACITY = 1;

    /**
     * Consulted by notifyOnError before the error listeners are called; a true result from it
     * means none of them are called.
     */
    private OnErrorInterceptor mOnErrorInterceptor;
    /**
     * Stored only. This class never invokes it and hands it back through
     * getCheckPlayConditionInterceptor.
     */
    private OnCheckStartPlayConditionInterceptor mStartPlayConditionInterceptor;
    /**
     * Stored only and handed back through getVideoLoopInterceptor; looping is decided by whoever
     * fetches it.
     */
    private OnVideoLoopInterceptor mLoopInterceptor;
    /**
     * Called at the start of every notifyOnSeekToTime, even when no seek listener is registered.
     */
    private OnSeekToInterceptor mSeekInterceptor;
    /**
     * Single restart listener, returned by getWillReStartListener; nothing in this class calls it.
     */
    private OnInnerWillReStartListener mOnInnerWillReStartListener;

    /**
     * Read by notifyOnBufferStart, notifyOnBuffering and notifyOnBufferEnd, so one registration
     * receives all three buffer stages.
     */
    private List<OnBufferListener> mOnBufferListeners;
    /**
     * Read only by notifyOnStop.
     */
    private List<OnVideoStopListener> mOnVideoStopListeners;
    /**
     * Shared by notifyVideoToStart and notifyVideoStarted, so one registration receives both the
     * before-start and the started callback.
     */
    private List<OnVideoStartListener> mOnVideoStartListeners;
    /**
     * Shared by notifyOnSeekToTime and notifyOnSeekComplete.
     */
    private List<OnSeekListener> mOnSeekListeners;
    /**
     * Read only by notifyPlayProgress.
     */
    private List<OnPlayProgressListener> mOnProgressListeners;
    /**
     * Shared by notifyOnPreparing and notifyOnPrepared.
     */
    private List<OnPrepareStateListener> mOnPrepareStateListeners;
    /**
     * Read by notifyOnError and also passed, as the live list, to the error interceptor.
     */
    private List<OnErrorListener> mOnErrorListeners;
    /**
     * Read only by notifyOnPaused.
     */
    private List<OnPausedListener> mOnPausedListeners;
    /**
     * Read only by notifyOnComplete.
     */
    private List<OnCompleteListener> mOnCompleteListeners;
    /**
     * Read only by notifyVideoDegreeInfo.
     */
    private List<OnVideoDegreeInfoListener> mVideoDegreeInfoListeners;
    /**
     * Read only by notifyVideoSizeChanged.
     */
    private List<OnVideoSizeChangedListener> mVideoSizeChangedListeners;
    /**
     * Shared by notifyStatistics and notifyStatisticsError.
     */
    private List<OnStatisticsListener> mOnStatisticsListeners;
    /**
     * Read only by notifyOnDestroy.
     */
    private List<OnVideoDestroyListener> mOnVideoDestroyListeners;
    /**
     * Read only by notifyAudioStarted.
     */
    private List<OnAudioStartListener> mAudioStartListeners;
    /**
     * Read only by notifyExoStatistics, which picks one of four callbacks per event.
     */
    private List<OnExoStatisticsListener> mExoStatisticsListeners;
    /**
     * Shared by the four resume notifications: suspend, resume start, resume complete and resume
     * failed.
     */
    private List<OnResumeStateListener> mResumeStateListeners;
    /**
     * Read only by notifyVideoResolutionApplied.
     */
    private List<OnVideoResolutionAppliedListener> mOnVideoResolutionAppliedListeners;

    @Override
    public void addOnBufferListener(OnBufferListener listener) {
        if (listener != null) {
            // The contains check is skipped while the list is still null, since there is nothing
            // to compare against yet; the inner null check then creates the list before the add.
            if (mOnBufferListeners == null || !mOnBufferListeners.contains(listener)) {
                if (mOnBufferListeners == null) {
                    mOnBufferListeners = new ArrayList<>(DEFAULT_CAPACITY);
                }
                mOnBufferListeners.add(listener);
            }
        }
    }

    @Override
    public void addOnCompleteListener(OnCompleteListener listener) {
        if (listener != null) {
            if (mOnCompleteListeners == null || !mOnCompleteListeners.contains(listener)) {
                if (mOnCompleteListeners == null) {
                    mOnCompleteListeners = new ArrayList<>(DEFAULT_CAPACITY);
                }
                mOnCompleteListeners.add(listener);
            }
        }
    }

    @Override
    public void addOnErrorListener(OnErrorListener listener) {
        if (listener != null) {
            if (mOnErrorListeners == null || !mOnErrorListeners.contains(listener)) {
                if (mOnErrorListeners == null) {
                    mOnErrorListeners = new ArrayList<>(DEFAULT_CAPACITY);
                }
                mOnErrorListeners.add(listener);
            }
        }
    }

    @Override
    public void addOnPausedListener(OnPausedListener listener) {
        if (listener != null) {
            if (mOnPausedListeners == null || !mOnPausedListeners.contains(listener)) {
                if (mOnPausedListeners == null) {
                    mOnPausedListeners = new ArrayList<>(DEFAULT_CAPACITY);
                }
                mOnPausedListeners.add(listener);
            }
        }
    }

    @Override
    public void addOnPrepareListener(OnPrepareStateListener listener) {
        if (listener != null) {
            if (mOnPrepareStateListeners == null || !mOnPrepareStateListeners.contains(listener)) {
                if (mOnPrepareStateListeners == null) {
                    mOnPrepareStateListeners = new ArrayList<>(DEFAULT_CAPACITY);
                }
                mOnPrepareStateListeners.add(listener);
            }
        }

    }

    @Override
    public void addOnProgressListener(OnPlayProgressListener listener) {
        if (listener != null) {
            if (mOnProgressListeners == null || !mOnProgressListeners.contains(listener)) {
                if (mOnProgressListeners == null) {
                    mOnProgressListeners = new ArrayList<>(DEFAULT_CAPACITY);
                }
                mOnProgressListeners.add(listener);
            }
        }
    }

    @Override
    public void addOnSeekListener(OnSeekListener listener) {
        if (listener != null) {
            if (mOnSeekListeners == null || !mOnSeekListeners.contains(listener)) {
                if (mOnSeekListeners == null) {
                    mOnSeekListeners = new ArrayList<>(DEFAULT_CAPACITY);
                }
                mOnSeekListeners.add(listener);
            }
        }
    }

    @Override
    public void addOnVideoStartListener(OnVideoStartListener listener) {
        if (listener != null) {
            if (mOnVideoStartListeners == null || !mOnVideoStartListeners.contains(listener)) {
                if (mOnVideoStartListeners == null) {
                    mOnVideoStartListeners = new ArrayList<>(DEFAULT_CAPACITY);
                }
                mOnVideoStartListeners.add(listener);
            }
        }
    }

    @Override
    public void addOnVideoStopListener(OnVideoStopListener listener) {
        if (listener != null) {
            if (mOnVideoStopListeners == null || !mOnVideoStopListeners.contains(listener)) {
                if (mOnVideoStopListeners == null) {
                    mOnVideoStopListeners = new ArrayList<>(DEFAULT_CAPACITY);
                }
                mOnVideoStopListeners.add(listener);
            }
        }
    }

    @Override
    public void addOnResumeStateListener(OnResumeStateListener listener) {
        if (listener != null) {
            if (mResumeStateListeners == null || !mResumeStateListeners.contains(listener)) {
                if (mResumeStateListeners == null) {
                    mResumeStateListeners = new ArrayList<>(DEFAULT_CAPACITY);
                }
                mResumeStateListeners.add(listener);
            }
        }
    }

    @Override
    public void addOnVideoDegreeInfoListener(OnVideoDegreeInfoListener listener) {
        if (listener != null) {
            if (mVideoDegreeInfoListeners == null || !mVideoDegreeInfoListeners.contains(listener)) {
                if (mVideoDegreeInfoListeners == null) {
                    mVideoDegreeInfoListeners = new ArrayList<>(DEFAULT_CAPACITY);
                }
                mVideoDegreeInfoListeners.add(listener);
            }
        }
    }

    @Override
    public void addOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        if (listener != null) {
            if (mVideoSizeChangedListeners == null || !mVideoSizeChangedListeners.contains(listener)) {
                if (mVideoSizeChangedListeners == null) {
                    mVideoSizeChangedListeners = new ArrayList<>(DEFAULT_CAPACITY);
                }
                mVideoSizeChangedListeners.add(listener);
            }
        }
    }

    @Override
    public void addOnVideoDestroyListener(OnVideoDestroyListener listener) {
        if (listener != null) {
            if (mOnVideoDestroyListeners == null || !mOnVideoDestroyListeners.contains(listener)) {
                if (mOnVideoDestroyListeners == null) {
                    mOnVideoDestroyListeners = new ArrayList<>(DEFAULT_CAPACITY);
                }
                mOnVideoDestroyListeners.add(listener);
            }
        }
    }

    @Override
    public void addOnAudioStartListener(OnAudioStartListener listener) {
        if (listener != null) {
            if (mAudioStartListeners == null || !mAudioStartListeners.contains(listener)) {
                if (mAudioStartListeners == null) {
                    mAudioStartListeners = new ArrayList<>(DEFAULT_CAPACITY);
                }
                mAudioStartListeners.add(listener);
            }
        }
    }

    @Override
    public void addOnStatisticsListener(OnStatisticsListener listener) {
        if (listener != null) {
            if (mOnStatisticsListeners == null || !mOnStatisticsListeners.contains(listener)) {
                if (mOnStatisticsListeners == null) {
                    mOnStatisticsListeners = new ArrayList<>(DEFAULT_CAPACITY);
                }
                mOnStatisticsListeners.add(listener);
            }
        }
    }

    @Override
    public void addOnExoStatisticsListener(OnExoStatisticsListener listener) {
        if (listener != null) {
            if (mExoStatisticsListeners == null || !mExoStatisticsListeners.contains(listener)) {
                if (mExoStatisticsListeners == null) {
                    mExoStatisticsListeners = new ArrayList<>(DEFAULT_CAPACITY);
                }
                mExoStatisticsListeners.add(listener);
            }
        }
    }

    @Override
    public void removeOnBufferListener(OnBufferListener listener) {
        if (mOnBufferListeners != null && !mOnBufferListeners.isEmpty()) {
            mOnBufferListeners.remove(listener);
        }
    }

    @Override
    public void removeOnCompleteListener(OnCompleteListener listener) {
        if (mOnCompleteListeners != null && !mOnCompleteListeners.isEmpty()) {
            mOnCompleteListeners.remove(listener);
        }
    }

    @Override
    public void removeOnErrorListener(OnErrorListener listener) {
        if (mOnErrorListeners != null && !mOnErrorListeners.isEmpty()) {
            mOnErrorListeners.remove(listener);
        }
    }

    @Override
    public void removeOnPausedListener(OnPausedListener listener) {
        if (mOnPausedListeners != null && !mOnPausedListeners.isEmpty()) {
            mOnPausedListeners.remove(listener);
        }
    }

    @Override
    public void removeOnPreparedListener(OnPrepareStateListener listener) {
        if (mOnPrepareStateListeners != null && !mOnPrepareStateListeners.isEmpty()) {
            mOnPrepareStateListeners.remove(listener);
        }
    }

    @Override
    public void removeOnProgressListener(OnPlayProgressListener listener) {
        if (mOnProgressListeners != null && !mOnProgressListeners.isEmpty()) {
            mOnProgressListeners.remove(listener);
        }
    }

    @Override
    public void removeOnSeekListener(OnSeekListener listener) {
        if (mOnSeekListeners != null && !mOnSeekListeners.isEmpty()) {
            mOnSeekListeners.remove(listener);
        }
    }

    @Override
    public void removeOnVideoStartListener(OnVideoStartListener listener) {
        if (mOnVideoStartListeners != null && !mOnVideoStartListeners.isEmpty()) {
            mOnVideoStartListeners.remove(listener);
        }
    }

    @Override
    public void removeOnStopListener(OnVideoStopListener listener) {
        if (mOnVideoStopListeners != null && !mOnVideoStopListeners.isEmpty()) {
            mOnVideoStopListeners.remove(listener);
        }
    }

    @Override
    public void removeOnVideoDegreeListener(OnVideoDegreeInfoListener listener) {
        if (mVideoDegreeInfoListeners != null && !mVideoDegreeInfoListeners.isEmpty()) {
            mVideoDegreeInfoListeners.remove(listener);
        }
    }

    @Override
    public void removeOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        if (mVideoSizeChangedListeners != null && !mVideoSizeChangedListeners.isEmpty()) {
            mVideoSizeChangedListeners.remove(listener);
        }
    }

    @Override
    public void removeOnStatisticsListener(OnStatisticsListener listener) {
        if (mOnStatisticsListeners != null && !mOnStatisticsListeners.isEmpty()) {
            mOnStatisticsListeners.remove(listener);
        }
    }

    @Override
    public void removeOnExoStatisticsListener(OnExoStatisticsListener listener) {
        if (mExoStatisticsListeners != null && !mExoStatisticsListeners.isEmpty()) {
            mExoStatisticsListeners.remove(listener);
        }
    }

    @Override
    public void removeOnResumeStateListener(OnResumeStateListener listener) {
        if (mResumeStateListeners != null && !mResumeStateListeners.isEmpty()) {
            mResumeStateListeners.remove(listener);
        }
    }

    @Override
    public void removeOnVideoDestroyListener(OnVideoDestroyListener listener) {
        if (mOnVideoDestroyListeners != null && !mOnVideoDestroyListeners.isEmpty()) {
            mOnVideoDestroyListeners.remove(listener);
        }
    }

    @Override
    public void removeOnAudioStartListener(OnAudioStartListener listener) {
        if (mAudioStartListeners != null && !mAudioStartListeners.isEmpty()) {
            if (listener != null) {
                mAudioStartListeners.remove(listener);
            }
        }
    }

    @Override
    public void setOnErrorInterceptor(OnErrorInterceptor interceptor) {
        mOnErrorInterceptor = interceptor;
    }

    @Override
    public void setCheckStartPlayConditionInterceptor(OnCheckStartPlayConditionInterceptor interceptor) {
        mStartPlayConditionInterceptor = interceptor;
    }

    @Override
    public void setOnVideoLoopStartInterceptor(OnVideoLoopInterceptor interceptor) {
        mLoopInterceptor = interceptor;
    }

    @Override
    public void setOnSeekInterceptor(OnSeekToInterceptor interceptor) {
        mSeekInterceptor = interceptor;
    }

    @Override
    public void setWillRestartListener(OnInnerWillReStartListener listener) {
        mOnInnerWillReStartListener = listener;
    }

    @Override
    public void addOnVideoResolutionAppliedListener(OnVideoResolutionAppliedListener listener) {
        if (listener != null) {
            if (mOnVideoResolutionAppliedListeners == null || !mOnVideoResolutionAppliedListeners.contains(listener)) {
                if (mOnVideoResolutionAppliedListeners == null) {
                    mOnVideoResolutionAppliedListeners = new ArrayList<>(DEFAULT_CAPACITY);
                }
                mOnVideoResolutionAppliedListeners.add(listener);
            }
        }
    }

    @Override
    public void removeOnVideoResolutionAppliedListener(OnVideoResolutionAppliedListener listener) {
        if (mOnVideoResolutionAppliedListeners != null && !mOnVideoResolutionAppliedListeners.isEmpty()) {
            mOnVideoResolutionAppliedListeners.remove(listener);
        }
    }

    @Override
    public OnInnerWillReStartListener getWillReStartListener() {
        return mOnInnerWillReStartListener;
    }

    /**
     * The single slots are set to null, but the lists are cleared rather than dropped. The list
     * objects are therefore reused by later adds, and the notify methods still pass their null
     * checks but then stop at the isEmpty check. It logs at warning level whenever logging is on.
     */
    public void unRegisterAll() {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.w(LOG_TAG, "unRegisterAll and clear all listeners.");
        }
        // After this, notifyOnError and notifyOnSeekToTime run without interceptors, and the
        // getters return null.
        mOnErrorInterceptor = null;
        mStartPlayConditionInterceptor = null;
        mLoopInterceptor = null;
        mSeekInterceptor = null;
        mOnInnerWillReStartListener = null;
        // Lists never created stay null. Clearing one does not shrink its capacity back to
        // DEFAULT_CAPACITY.
        if (mOnBufferListeners != null) {
            mOnBufferListeners.clear();
        }
        if (mOnVideoStopListeners != null) {
            mOnVideoStopListeners.clear();
        }
        if (mOnVideoStartListeners != null) {
            mOnVideoStartListeners.clear();
        }
        if (mOnSeekListeners != null) {
            mOnSeekListeners.clear();
        }
        if (mOnProgressListeners != null) {
            mOnProgressListeners.clear();
        }
        if (mOnPrepareStateListeners != null) {
            mOnPrepareStateListeners.clear();
        }
        if (mOnErrorListeners != null) {
            mOnErrorListeners.clear();
        }
        if (mOnPausedListeners != null) {
            mOnPausedListeners.clear();
        }
        if (mOnCompleteListeners != null) {
            mOnCompleteListeners.clear();
        }
        if (mVideoDegreeInfoListeners != null) {
            mVideoDegreeInfoListeners.clear();
        }
        if (mVideoSizeChangedListeners != null) {
            mVideoSizeChangedListeners.clear();
        }
        if (mOnStatisticsListeners != null) {
            mOnStatisticsListeners.clear();
        }
        if (mOnVideoDestroyListeners != null) {
            mOnVideoDestroyListeners.clear();
        }
        if (mAudioStartListeners != null) {
            mAudioStartListeners.clear();
        }
        if (mExoStatisticsListeners != null) {
            mExoStatisticsListeners.clear();
        }
        if (mResumeStateListeners != null) {
            mResumeStateListeners.clear();
        }
        if (mOnVideoResolutionAppliedListeners != null) {
            mOnVideoResolutionAppliedListeners.clear();
        }
    }

    @Override
    public OnCheckStartPlayConditionInterceptor getCheckPlayConditionInterceptor() {
        return mStartPlayConditionInterceptor;
    }

    @Override
    public OnVideoLoopInterceptor getVideoLoopInterceptor() {
        return mLoopInterceptor;
    }

    @Override
    public void notifyOnBufferStart(long currentTime, boolean isExoPlayer) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "notifyOnBufferStart(" + currentTime + "," + isExoPlayer + ")");
        }
        if (mOnBufferListeners != null && !mOnBufferListeners.isEmpty()) {
            for (int i = 0; i < mOnBufferListeners.size(); i++) {
                mOnBufferListeners.get(i).onBufferStart(currentTime, isExoPlayer);
            }
        }
    }

    @Override
    public void notifyOnBuffering(int percent, boolean isExoPlayer) {
        if (mOnBufferListeners != null && !mOnBufferListeners.isEmpty()) {
            for (int i = 0; i < mOnBufferListeners.size(); i++) {
                mOnBufferListeners.get(i).onBuffering(percent, isExoPlayer);
            }
        }
    }

    @Override
    public void notifyOnBufferEnd(boolean isExoPlayer) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "notifyOnBufferEnd(" + isExoPlayer + ")");
        }
        if (mOnBufferListeners != null && !mOnBufferListeners.isEmpty()) {
            for (int i = 0; i < mOnBufferListeners.size(); i++) {
                mOnBufferListeners.get(i).onBufferEnd(isExoPlayer);
            }
        }
    }

    @Override
    public void notifyOnComplete() {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "notifyOnComplete()");
        }
        if (mOnCompleteListeners != null && !mOnCompleteListeners.isEmpty()) {
            for (int i = 0; i < mOnCompleteListeners.size(); i++) {
                mOnCompleteListeners.get(i).onComplete();
            }
        }
    }

    @Override
    public void notifyOnError(long realtimeMs, int what, int extra) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "notifyOnError()");
        }
        if (mOnErrorListeners != null && !mOnErrorListeners.isEmpty()) {
            // The interceptor runs before the loop, so any change it makes to the list is seen by
            // the loop that follows.
            if (mOnErrorInterceptor != null && mOnErrorInterceptor.intercept(mOnErrorListeners, realtimeMs, what, extra)) {
                return;
            }
            for (int i = 0; i < mOnErrorListeners.size(); i++) {
                mOnErrorListeners.get(i).onError(realtimeMs, what, extra);
            }
        }
    }

    @Override
    public void notifyOnPaused() {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "notifyOnPaused()");
        }
        if (mOnPausedListeners != null && !mOnPausedListeners.isEmpty()) {
            for (int i = 0; i < mOnPausedListeners.size(); i++) {
                mOnPausedListeners.get(i).onPaused();
            }
        }
    }

    @Override
    public void notifyOnPrepared(MediaPlayerSelector mediaPlayerSelector) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "notifyOnPrepared(" + mediaPlayerSelector + ")");
        }
        if (mOnPrepareStateListeners != null && !mOnPrepareStateListeners.isEmpty()) {
            for (int i = 0; i < mOnPrepareStateListeners.size(); i++) {
                mOnPrepareStateListeners.get(i).onPrepared(mediaPlayerSelector);
            }
        }
    }

    @Override
    public void notifyOnPreparing(MediaPlayerSelector mediaPlayerSelector) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "notifyOnPreparing(" + mediaPlayerSelector + ")");
        }
        if (mOnPrepareStateListeners != null && !mOnPrepareStateListeners.isEmpty()) {
            for (int i = 0; i < mOnPrepareStateListeners.size(); i++) {
                mOnPrepareStateListeners.get(i).onPrepareStart(mediaPlayerSelector);
            }
        }
    }

    @Override
    public void notifyVideoToStart(boolean isExoPlayer) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "notifyVideoToStart(" + isExoPlayer + ")");
        }
        if (mOnVideoStartListeners != null && !mOnVideoStartListeners.isEmpty()) {
            for (int i = 0; i < mOnVideoStartListeners.size(); i++) {
                mOnVideoStartListeners.get(i).onVideoToStart(isExoPlayer);
            }
        }
    }

    @Override
    public void notifyOnSeekToTime(long realtimeMs, long currentTime, boolean isExoPlayer) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "notifyOnSeekToTime(" + realtimeMs + "," + currentTime + "," + isExoPlayer + ")");
        }
        if (mSeekInterceptor != null) {
            mSeekInterceptor.onSeekIntercept(realtimeMs, currentTime, isExoPlayer);
        }
        if (mOnSeekListeners != null && !mOnSeekListeners.isEmpty()) {
            for (int i = 0; i < mOnSeekListeners.size(); i++) {
                mOnSeekListeners.get(i).seekTo(realtimeMs);
            }
        }
    }

    @Override
    public void notifyOnSeekComplete(boolean isExoPlayer) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "notifyOnSeekComplete(" + isExoPlayer + ")");
        }
        if (mOnSeekListeners != null && !mOnSeekListeners.isEmpty()) {
            for (int i = 0; i < mOnSeekListeners.size(); i++) {
                mOnSeekListeners.get(i).onSeekComplete(isExoPlayer);
            }
        }
    }

    @Override
    public void notifyVideoStarted(boolean isExoPlayer, boolean isSpecialSourceSet) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "notifyVideoStarted(" + isExoPlayer + "," + isSpecialSourceSet + ")");
        }
        if (mOnVideoStartListeners != null && !mOnVideoStartListeners.isEmpty()) {
            for (int i = 0; i < mOnVideoStartListeners.size(); i++) {
                mOnVideoStartListeners.get(i).onVideoStarted(isExoPlayer, isSpecialSourceSet);
            }
        }
    }

    @Override
    public void notifyAudioStarted(boolean isExoPlayer, boolean isSpecialSourceSet) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "notifyAudioStarted(" + isExoPlayer + "," + isSpecialSourceSet + ")");
        }
        if (mAudioStartListeners != null && !mAudioStartListeners.isEmpty()) {
            for (int i = 0; i < mAudioStartListeners.size(); i++) {
                OnAudioStartListener listener = mAudioStartListeners.get(i);
                listener.onAudioStarted(isExoPlayer, isSpecialSourceSet);
            }
        }
    }

    @Override
    public void notifyVideoSuspend(MediaPlayerController controller, Object resumeData) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "notifyVideoSuspend(" + controller + "," + resumeData + ")");
        }
        if (mResumeStateListeners != null && !mResumeStateListeners.isEmpty()) {
            for (int i = 0; i < mResumeStateListeners.size(); i++) {
                mResumeStateListeners.get(i).suspend(controller, resumeData);
            }
        }
    }

    @Override
    public void notifyVideoResumeComplete(MediaPlayerController controller, Object resumeData) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "notifyVideoResumeComplete(" + controller + "," + resumeData + ")");
        }
        if (mResumeStateListeners != null && !mResumeStateListeners.isEmpty()) {
            for (int i = 0; i < mResumeStateListeners.size(); i++) {
                mResumeStateListeners.get(i).onResumeComplete(controller, resumeData);
            }
        }
    }

    @Override
    public void notifyVideoResumeStart(MediaPlayerController controller, Object resumeData) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "notifyVideoResumeStart(" + controller + "," + resumeData + ")");
        }
        if (mResumeStateListeners != null && !mResumeStateListeners.isEmpty()) {
            for (int i = 0; i < mResumeStateListeners.size(); i++) {
                mResumeStateListeners.get(i).onResumeStart(controller, resumeData);
            }
        }
    }

    @Override
    public void notifyVideoResumeFailed(MediaPlayerController controller, Object resumeData) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "notifyVideoResumeFailed(" + controller + "," + resumeData + ")");
        }
        if (mResumeStateListeners != null && !mResumeStateListeners.isEmpty()) {
            for (int i = 0; i < mResumeStateListeners.size(); i++) {
                mResumeStateListeners.get(i).onResumeFailed(controller, resumeData);
            }
        }
    }

    @Override
    public void notifyPlayProgress(int percentage, long currentPosition, long duration) {
        if (mOnProgressListeners != null && !mOnProgressListeners.isEmpty()) {
            for (int i = 0; i < mOnProgressListeners.size(); i++) {
                mOnProgressListeners.get(i).onProgress(percentage, currentPosition, duration);
            }
        }
    }

    @Override
    public void notifyOnStop(long pastsTime, long currentTime, boolean isExoPlayer) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "notifyOnStop(" + pastsTime + "," + currentTime + "," + isExoPlayer + ")");
        }
        if (mOnVideoStopListeners != null && !mOnVideoStopListeners.isEmpty()) {
            for (int i = 0; i < mOnVideoStopListeners.size(); i++) {
                mOnVideoStopListeners.get(i).onStop(pastsTime, currentTime, isExoPlayer);
            }
        }
    }

    @Override
    public void notifyOnDestroy(long realtimeMs, long currentTime) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "notifyOnDestroy(" + realtimeMs + "," + currentTime + ")");
        }
        if (mOnVideoDestroyListeners != null && !mOnVideoDestroyListeners.isEmpty()) {
            for (int i = 0; i < mOnVideoDestroyListeners.size(); i++) {
                mOnVideoDestroyListeners.get(i).onVideoDestroy(realtimeMs, currentTime);
            }
        }
    }

    @Override
    public void notifyVideoDegreeInfo(int degree) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "notifyVideoDegreeInfo(" + degree + ")");
        }
        if (mVideoDegreeInfoListeners != null && !mVideoDegreeInfoListeners.isEmpty()) {
            for (int i = 0; i < mVideoDegreeInfoListeners.size(); i++) {
                mVideoDegreeInfoListeners.get(i).onDegreeInfo(degree);
            }
        }
    }

    @Override
    public void notifyVideoSizeChanged(int width, int height) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "notifyVideoSizeChanged(" + width + "x" + height + ")");
        }
        if (mVideoSizeChangedListeners != null && !mVideoSizeChangedListeners.isEmpty()) {
            for (int i = 0; i < mVideoSizeChangedListeners.size(); i++) {
                mVideoSizeChangedListeners.get(i).onSizeChanged(width, height);
            }
        }
    }

    @Override
    public void notifyStatistics(boolean isExoPlayer, boolean isSpecialSourceSet, long realtimeMs, long currentTime, String description) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "notifyStatistics(" + isExoPlayer + "," + isSpecialSourceSet + "," + realtimeMs + "," + currentTime + ")");
        }
        if (mOnStatisticsListeners != null && !mOnStatisticsListeners.isEmpty()) {
            for (int i = 0; i < mOnStatisticsListeners.size(); i++) {
                mOnStatisticsListeners.get(i).onStatistics(isExoPlayer, isSpecialSourceSet, realtimeMs, currentTime, description);
            }
        }
    }

    @Override
    public void notifyStatisticsError(long realtimeMs, long currentTime) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "notifyStatisticsError(" + realtimeMs + "," + currentTime + ")");
        }
        if (mOnStatisticsListeners != null && !mOnStatisticsListeners.isEmpty()) {
            for (int i = 0; i < mOnStatisticsListeners.size(); i++) {
                mOnStatisticsListeners.get(i).onStatisticsError(realtimeMs, currentTime);
            }
        }
    }

    @Override
    public void notifyExoStatistics(int errorType, ExoPlayerStatistics statistics) {
        if (mExoStatisticsListeners != null && !mExoStatisticsListeners.isEmpty()) {
            for (int i = 0; i < mExoStatisticsListeners.size(); i++) {
                OnExoStatisticsListener listeners = mExoStatisticsListeners.get(i);
                // 1: load error, 2: player error, 3: dropped frames, 4: audio underrun
                switch (errorType) {
                    case 1:
                        // Forwards six fields, including the cancel flag and the data-spec string.
                        listeners.onLoadError(statistics.isChangePlayerType(),
                                statistics.getRealtimeMs(),
                                statistics.isWasCanceled(),
                                statistics.getTrackType(),
                                statistics.getDescription(),
                                statistics.getDataSpecStr());
                        break;
                    case 4:
                        // Only the player-change flag, the real time and the description are
                        // forwarded.
                        listeners.onAudioUnderrun(statistics.isChangePlayerType(),
                                statistics.getRealtimeMs(),
                                statistics.getDescription());
                        break;
                    case 3:
                        listeners.onDroppedVideoFrames(statistics.getRealtimeMs(),
                                statistics.getDroppedFrames(),
                                statistics.getElapsedMs());
                        break;
                    case 2:
                        // statistics.getErrorType is a field of the statistics object, separate
                        // from the errorType argument that selected this case.
                        listeners.onPlayerError(statistics.isChangePlayerType(),
                                statistics.getRealtimeMs(),
                                statistics.getErrorType(),
                                statistics.getExoPlayedError());
                        break;
                }
            }
        }
    }

    @Override
    public void notifyVideoResolutionApplied(VideoResolution resolution) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "notifyVideoResolutionApplied(" + resolution + ")");
        }
        if (mOnVideoResolutionAppliedListeners != null && !mOnVideoResolutionAppliedListeners.isEmpty()) {
            for (int i = 0; i < mOnVideoResolutionAppliedListeners.size(); i++) {
                mOnVideoResolutionAppliedListeners.get(i).onVideoResolutionApplied(resolution);
            }
        }
    }

    @Override
    public Notifier getNotifier() {
        return this;
    }
}
