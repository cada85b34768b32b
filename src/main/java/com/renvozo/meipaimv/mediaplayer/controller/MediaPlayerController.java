package com.renvozo.meipaimv.mediaplayer.controller;

import android.graphics.Bitmap;

import com.renvozo.lib.videocache3.main.VideoResolution;
import com.renvozo.meipaimv.mediaplayer.listener.ListenerManager;
import com.renvozo.meipaimv.mediaplayer.model.UrlDataSource;
import com.renvozo.meipaimv.mediaplayer.setting.MediaPlayerOption;
import com.renvozo.meipaimv.mediaplayer.view.MediaPlayerView;

import java.util.HashMap;

/**
 * Common contract for player back ends. The default methods do nothing or return fixed values, so
 * a player without a feature need not override them.
 */
public interface MediaPlayerController {

    void setDebug(boolean enableDebug);

    /**
     * 异步准备播放资源
     */
    boolean prepareAsync() throws PrepareException;

    /**
     * 设置播放地址
     *
     * @param urlDataSource 播放数据源
     */
    void setDataSource(UrlDataSource urlDataSource);

    /**
     * 开始播放
     */
    void start();

    /**
     * 停止播放
     */
    boolean stop();

    /**
     * 停止播放
     *
     * @param resetState 是否重置已播放各种状态
     */
    boolean stop(boolean resetState);

    /**
     * 暂停，后续可调用 start 重新播放
     */
    boolean pause();

    /**
     * 重置。回到初始状态
     */
    boolean reset();

    /**
     * 设置播放器类型
     */
    void setMediaType(int mediaType);

    /**
     * 设置媒体播放器属性
     *
     * @param mediaPlayerOption 媒体播放器属性实体
     */
    void setMediaPlayerOption(MediaPlayerOption mediaPlayerOption);

    /**
     * 获取播放视图
     */
    MediaPlayerView getPlayerView();

    /**
     * 设置是否允许音频焦点控制
     */
    default void setAudioFocusControlEnable(boolean enable) {
        //默认的播放器不做处理
    }

    /**
     * 播放器是否准备完成
     *
     * @return true:准备好了，可以调用 start 开启播放。false：播放器未初始化完成，或者还在准备中
     */
    boolean isPrepared();

    /**
     * 是否已经准备后就自动开启播放
     */
    void setAutoPlayPrepared(boolean autoPlayPrepared);

    /**
     * 是否正在播放
     *
     * @return true：正在播放，false：没有播放
     */
    boolean isPlaying();

    /**
     * 当前是否为在后台播放
     */
    boolean isPlayingInBackground();

    /**
     * 是否已经播放完成
     *
     * @return true：已经播放完成，false：其他
     */
    boolean isComplete();

    /**
     * 是否正在播放前的准备
     *
     * @return true：是的，正在准备中。false：否，播放还没有调用start进入准备，或者准备已经完成了
     */
    boolean isPreparing();

    /**
     * 是否暂停了播放
     *
     * @return true：暂停播放了，false：播放没有暂停
     */
    boolean isPaused();

    boolean isBuffering();

    boolean isPlayedOnce();

    boolean isResumeSupported();

    boolean isPlayerViewVisible();

    /**
     * 播放是否允许快进
     *
     * @return true：可以快进到指定的某个时间。false：不可以快进
     */
    boolean isAllowSeekNow();

    /**
     * 设置循环播放模式
     */
    void setLoopMode(int loopMode);

    /**
     * Interval for progress callbacks, in seconds. The default implementation ignores it.
     */
    default void setProgressPeriod(int seconds) {
        //默认的播放器不做处理
    }

    /**
     * 设置屏幕是否保持常亮
     */
    void setScreenAlwaysLight(boolean keepScreenAlwaysOn);

    /**
     * 播放是否已停止
     */
    boolean isStopped();

    /**
     * 设置是否支持断点续播
     */
    void setResumeToPlaySupport(boolean isSupport);

    /**
     * 获取播放器控制器类型
     */
    int getMediaPlayerControllerType();

    /**
     * The default always reports 720, whatever stream is actually playing.
     */
    default VideoResolution currentVideoResolution() {
        return VideoResolution.VIDEO_720;
    }

    /**
     * The default changes nothing and still returns true, so callers cannot tell from the result
     * whether a switch happened.
     */
    default boolean updateVideoResolution(
            VideoResolution videoResolution) {
        return true;
    }

    /**
     * 是否有发生过错误
     *
     * @return 如果有就返回 true
     */
    boolean isErrorState();

    /**
     * 获取当前视频的总时长
     *
     * @return 时长，单位毫秒
     */
    long getDuration();

    /**
     * 获取原始的视频播放地址
     */
    String getOriginalUrl();

    /**
     * 获取当前播放位置
     *
     * @return 播放位置，单位毫秒
     */
    long getCurrentPlayTimeMs();

    /**
     * 获取用于日志输出的播放状态描述
     *
     * @return 状态日志
     */
    String getPlayerStateLog();

    /**
     * 设置播放速率
     *
     * @param playbackRate 播放速率，正常值为 1.0
     */
    void setPlaybackRate(float playbackRate);

    /**
     * 获取当前的播放速率
     *
     * @return 播放速率
     */
    float getPlaybackRate();

    /**
     * 获取已播放次数
     */
    int getPlayedCount();

    /**
     * 设置音量
     */
    void setVolume(float percent);

    /**
     * 获取监听管理器
     */
    ListenerManager getListenerManager();

    /**
     * 设置进度到指定的时间
     *
     * @param milliseconds             目标时间
     * @param completeBoundaryLocation 是否是完成边界定位
     */
    void seekTo(long milliseconds, boolean completeBoundaryLocation);

    /**
     * 设置是否尝试获取精准帧
     *
     * @param seekExactEnable true：精准帧。false：最近帧
     */
    void setExactSeekEnable(boolean seekExactEnable);

    /**
     * 获取断点续播数据
     */
    SSDataStore getResumeDataBundle();

    /**
     * 获取开始播放的进度
     */
    int getStartPlayProgress();

    /**
     * 刷新播放器的当前帧显示
     */
    default void refreshOneFrame() {
        //默认的播放器不做处理
    }

    /**
     * 获取当前播放视频帧
     *
     * @param bitmap 用于接收当前帧
     * @return 如果一切顺利会返回 true
     */
    boolean getCurrentVideoScreen(Bitmap bitmap);

    /**
     * 获取视频解码类型
     */
    int getVideoDecoderType();

    /**
     * 获取视频丢帧率
     */
    float getVideoDroppedFrameRate();

    /**
     * 获取视频解码帧率
     */
    float getVideoDecodeFrameRate();

    /**
     * 获取视频输出帧率
     */
    float getVideoOutputFrameRate();

    /**
     * 获取当前播放位置的音视频时间差
     */
    float getVideoTimeDiffSeconds();

    /**
     * 获取音频延迟
     */
    float getAudioLatency();

    /**
     * The default returns null, so callers must handle a player that provides no statistics.
     */
    default HashMap<String, Object> getVideoStatistics(int updateType, boolean fromResume) {
        return null;
    }

    /**
     * 获取断点控制器
     */
    MediaPlayerResume getResumeController();

    /**
     * 删除当前资源的缓存
     */
    void deleteCache();

}
