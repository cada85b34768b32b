package com.renvozo.meipaimv.mediaplayer.listener;

import androidx.annotation.IntDef;

import com.renvozo.meipaimv.mediaplayer.controller.exo.ExoPlayedError;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Exo 播放的统计信息收集
 */
public interface OnExoStatisticsListener {
    int EXO_TYPE_LOAD_ERROR = 1;
    int EXO_TYPE_PLAY_ERROR = 2;
    int EXO_TYPE_DROP_FRAMES = 3;
    int EXO_TYPE_AUDIO_UNDERRUN = 4;

    /**
     * The annotation has source retention, so only lint checks the type argument. At runtime any
     * int still reaches onPlayerError.
     */
    @IntDef({EXO_TYPE_LOAD_ERROR, EXO_TYPE_PLAY_ERROR, EXO_TYPE_DROP_FRAMES, EXO_TYPE_AUDIO_UNDERRUN})
    @Retention(RetentionPolicy.SOURCE)
    @interface ExoStatisticsType {
    }

    /**
     * 当丢帧时触发回调
     *
     * @param position              当前播放进度
     * @param droppedFrames         丢帧数量
     * @param elapsedMsSincePrevious 上次触发丢帧的时间间隔（毫秒）
     */
    void onDroppedVideoFrames(long position, int droppedFrames, long elapsedMsSincePrevious);

    /**
     * 当音频输出长度小于由SampleRate获取的视频长度期望时触发
     *
     * @param isSource          是否正式资源
     * @param bufferSize        累积的音频数据的大小
     * @param bufferSizeMs      累积的缓冲大小，以毫秒为单位
     */
    void onAudioUnderrun(boolean isSource, long bufferSize, String bufferSizeMs);

    /**
     * 加载出错时触发
     *
     * @param isSource  是否正式资源
     * @param videoId   视频Id
     * @param isLive    是否直播
     * @param type      类型
     * @param handle    流媒体句柄
     * @param video     视频文件地址
     */
    void onLoadError(boolean isSource, long videoId, boolean isLive, int type, String handle, String video);

    /**
     * 播放过程中报错
     *
     * @param isSource  是否正式资源
     * @param videoId   视频Id
     * @param type      类型
     * @param error     错误信息
     */
    void onPlayerError(boolean isSource, long videoId, @ExoStatisticsType int type, ExoPlayedError error);
}
