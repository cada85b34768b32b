package com.renvozo.meipaimv.mediaplayer.videocache

import java.util.HashMap

/**
 * 播放器统计接口-兼容videoCache2和3
 */
interface OnVideoStatistics {
    /**
     * 重置数据
     */
    fun reset()

    /**
     * 释放资源
     */
    fun release()

    /**
     * buffer开始
     */
    fun onBufferStart(time: Long)

    /**
     * buffer结束
     */
    fun onBufferEnd()

    /**
     * 开始触发prepareAsync
     */
    fun onPrepareAsync()

    /**
     * onPrepared
     */
    fun onPrepared(decoderType: Int)

    /**
     * onError
     * @return 是否为Proxy错误，Proxy错误码
     */
    fun onError(current: Long, error: String): ProxyError

    /**
     * seekTo
     */
    fun onSeekTo(seekTo: Long, current: Long, byUserTouch: Boolean)

    /**
     * 更新视频连接时间
     */
    fun refreshConnectTime(time: Int)

    /**
     * 播放停止
     */
    fun onStopPlay(duration: Long, current: Long)

    /**
     * 重新播放
     */
    fun onRestart(duration: Long)

    /**
     * 播放进度信息
     */
    fun onProgress(progress: Long)

    /**
     * 获取总的播放时长
     */
    fun getTotalPlayTime(): Long

    /**
     * 获取总的播放时长，
     * 并且统计重置到currentPos
     */
    fun getAndResetPlayTime(currentPos: Long): Long

    /**
     * 获取播放的统计参数
     */
    fun getVideoReport(appSource: Int): HashMap<String, Any>

    /**
     * 记录播放器的异常
     */
    fun recordPlayerException(exception: Exception)

    /**
     * 是否需要上传logcat信息
     */
    fun shouldUploadLogcatInfo(): Boolean
}
