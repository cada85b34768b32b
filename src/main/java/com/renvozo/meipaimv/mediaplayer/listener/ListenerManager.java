/*
 * Registers and unregisters player event observers, and installs interceptors that can change how
 * the player reacts to errors, seeks, loops and start conditions. Observers use add/remove pairs,
 * while each interceptor and the will-restart listener is installed with a set method instead.
 * Getters exist only for the start-condition interceptor, the loop interceptor and the
 * will-restart listener, so the error and seek interceptors can be set but not read back through
 * this interface. To detach an observer, pass the same instance given to the matching add method.
 */
package com.renvozo.meipaimv.mediaplayer.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.meipaimv.mediaplayer.listener.interceptor.OnCheckStartPlayConditionInterceptor;
import com.renvozo.meipaimv.mediaplayer.listener.interceptor.OnErrorInterceptor;
import com.renvozo.meipaimv.mediaplayer.listener.interceptor.OnSeekToInterceptor;
import com.renvozo.meipaimv.mediaplayer.listener.interceptor.OnVideoLoopInterceptor;

/**
 * 监听管理器
 */
public interface ListenerManager {

    void addOnErrorListener(@NonNull OnErrorListener errorListener);

    void removeOnErrorListener(@NonNull OnErrorListener errorListener);

    void addOnCompleteListener(@NonNull OnCompleteListener completeListener);

    void removeOnCompleteListener(@NonNull OnCompleteListener completeListener);

    void addOnVideoSizeChangedListener(@NonNull OnVideoSizeChangedListener sizeChangedListener);

    void removeOnVideoSizeChangedListener(@NonNull OnVideoSizeChangedListener sizeChangedListener);

    void addOnBufferListener(@NonNull OnBufferListener bufferListener);

    void removeOnBufferListener(@NonNull OnBufferListener bufferListener);

    void addOnStatisticsListener(@NonNull OnStatisticsListener statisticsListener);

    void removeOnStatisticsListener(@NonNull OnStatisticsListener statisticsListener);

    void addOnExoStatisticsListener(@NonNull OnExoStatisticsListener statisticListener);

    void removeOnExoStatisticsListener(@NonNull OnExoStatisticsListener statisticListener);

    void addOnSeekListener(@NonNull OnSeekListener seekListener);

    void removeOnSeekListener(@NonNull OnSeekListener seekListener);

    void addOnProgressListener(@NonNull OnPlayProgressListener playProgressListener);

    void removeOnProgressListener(@NonNull OnPlayProgressListener playProgressListener);

    void addOnPrepareListener(@NonNull OnPrepareStateListener prepareListener);

    /**
     * Counterpart of addOnPrepareListener despite the Prepared spelling; pass the same
     * OnPrepareStateListener instance.
     */
    void removeOnPreparedListener(@NonNull OnPrepareStateListener prepareListener);

    void addOnPausedListener(@NonNull OnPausedListener pausedListener);

    void removeOnPausedListener(@NonNull OnPausedListener pausedListener);

    void addOnVideoStartListener(@NonNull OnVideoStartListener videoStartListener);

    void removeOnVideoStartListener(@NonNull OnVideoStartListener videoStartListener);

    void addOnAudioStartListener(@NonNull OnAudioStartListener audioStartListener);

    void removeOnAudioStartListener(@NonNull OnAudioStartListener audioStartListener);

    void addOnVideoStopListener(@NonNull OnVideoStopListener videoStopListener);

    /**
     * Counterpart of addOnVideoStopListener; the name leaves out Video.
     */
    void removeOnStopListener(@NonNull OnVideoStopListener videoStopListener);

    void addOnResumeStateListener(@NonNull OnResumeStateListener resumeStateListener);

    void removeOnResumeStateListener(@NonNull OnResumeStateListener resumeStateListener);

    void addOnVideoDegreeInfoListener(@NonNull OnVideoDegreeInfoListener degreeInfoListener);

    void removeOnVideoDegreeListener(@Nullable OnVideoDegreeInfoListener degreeInfoListener);

    void addOnVideoResolutionAppliedListener(
            @NonNull OnVideoResolutionAppliedListener appliedListener);

    void removeOnVideoResolutionAppliedListener(
            @NonNull OnVideoResolutionAppliedListener appliedListener);

    /**
     * Unlike the other observer methods, the destroy-listener parameters carry no nullness
     * annotation.
     */
    void addOnVideoDestroyListener(OnVideoDestroyListener videoDestroyListener);

    void removeOnVideoDestroyListener(OnVideoDestroyListener videoDestroyListener);

    /**
     * The error interceptor's intercept receives a list of error listeners plus position, what and
     * extra, and returns whether the error event is intercepted.
     */
    void setOnErrorInterceptor(OnErrorInterceptor errorInterceptor);

    void setWillRestartListener(OnInnerWillReStartListener onInnerWillReStartListener);

    void setOnSeekInterceptor(OnSeekToInterceptor onSeekToInterceptor);

    void setOnVideoLoopStartInterceptor(OnVideoLoopInterceptor onVideoLoopInterceptor);

    /**
     * Installs the hook whose intercept result, given the controller, decides whether prepareStart
     * is blocked; read it back with getCheckPlayConditionInterceptor.
     */
    void setCheckStartPlayConditionInterceptor(
            OnCheckStartPlayConditionInterceptor checkStartPlayConditionInterceptor);

    OnCheckStartPlayConditionInterceptor getCheckPlayConditionInterceptor();

    OnVideoLoopInterceptor getVideoLoopInterceptor();

    OnInnerWillReStartListener getWillReStartListener();

}
