/*
 * Records playback events into a StatisticRecorder and adds two values of its own, the last player
 * exception and an Exo error code, to the report. Counters in the companion are shared by every
 * instance. Renderer failures and stalled connections each count up to 10, and then the current
 * time is saved as the start of a hard-decode ban. onPrepareAsync has to come before onStopPlay
 * for the stall check to work, because it sets the start time and clears the prepared and error
 * flags. reset clears the per-playback exception and code but not the shared counters.
 */
package com.renvozo.meipaimv.mediaplayer.videocache

import android.util.Log
import com.google.android.exoplayer2.ExoPlaybackException
import com.renvozo.lib.videocache3.main.MTVideoCache
import com.renvozo.lib.videocache3.statistic.StatisticRecorder
import com.renvozo.meipaimv.mediaplayer.util.VideoPlayerLog
import com.renvozo.meipaimv.mediaplayer.view.MediaPlayerViewCompat
import java.util.HashMap

/**
 * videocache3 播放统计持有类
 */
class VideoCache3Statistics : OnVideoStatistics {

    companion object {
        /**
         * Shared across instances; only a successful onPrepared clears it.
         */
        private var connectFailedCount = 0// 连接超时错误次数
        private var decoderErrorCount = 0// 硬解卡死次数
        /**
         * Once set, the stall check is skipped for every instance for the rest of the process.
         */
        private var hasUploadedLogcat=false
        /**
         * Values stored in exoErr. BLOCK marks a stalled connection and is the only one that asks
         * for a logcat upload. ROLLBACK marks a renderer failure, and DECODER marks the failure
         * that hit the limit.
         */
        private const val EXO_ERR_BLOCK = 1
        private const val EXO_ERR_ROLLBACK = 2
        private const val EXO_ERR_DECODER = 3
    }

    private var hasError: Boolean = false
    private var isPrepared: Boolean = false
    /**
     * -1 means prepare has not started, and the stall check ignores that case.
     */
    private var startPrepareTime = -1L
    val statisticRecorder = StatisticRecorder()
    private var videoException: String? = null
    private var exoErr = 0

    override fun reset() {
        statisticRecorder.reset()
        videoException = null
        exoErr = 0
    }

    override fun release() {
        statisticRecorder.release()
    }

    override fun onBufferStart(time: Long) {
        statisticRecorder.playerStateRecorder.onBufferStart(time)
    }

    override fun onBufferEnd() {
        statisticRecorder.playerStateRecorder.onBufferEnd()
    }

    override fun onPrepareAsync() {
        // Starts a new attempt. The flags are cleared here so that a stall at stop counts only
        // attempts that never prepared and never errored.
        startPrepareTime = System.currentTimeMillis()
        isPrepared = false
        hasError = false
        statisticRecorder.playerStateRecorder.onPrepareAsync()
    }

    override fun onPrepared(decoderType: Int) {
        isPrepared = true
        //连接成功，则清除连接失败的次数
        connectFailedCount = 0
        statisticRecorder.playerStateRecorder.onPrepared(decoderType)
    }

    override fun onError(current: Long, error: String): ProxyError {
        statisticRecorder.playerStateRecorder.onError(current, error)
        hasError = true
        return ProxyError(
            statisticRecorder.isDownloadError(),
            statisticRecorder.lastHttpResponseCode()
        )
    }

    override fun onSeekTo(seekTo: Long, current: Long, byUserTouch: Boolean) {
        statisticRecorder.playerStateRecorder.onSeekTo(seekTo, current, byUserTouch)
    }

    override fun refreshConnectTime(time: Int) {
        statisticRecorder.playerStateRecorder.updatePlayerStatistics(time)
    }

    override fun onStopPlay(duration: Long, current: Long) {
        // The stall check runs first, reading download sizes from the recorder before the recorder
        // is released.
        checkConnectFailedBlock()
        statisticRecorder.playerStateRecorder.onStopPlay(duration, current)
        statisticRecorder.release()
    }

    override fun onRestart(duration: Long) {
        statisticRecorder.playerStateRecorder.onRestart(duration)
    }

    override fun onProgress(progress: Long) {
        statisticRecorder.playerStateRecorder.onProgress(progress)
    }

    override fun getTotalPlayTime(): Long {
        return statisticRecorder.playerStateRecorder.total_play_time
    }

    override fun getAndResetPlayTime(currentPos: Long): Long {
        return statisticRecorder.playerStateRecorder.getAndResetPlayTime(currentPos)
    }

    override fun getVideoReport(appSource: Int): HashMap<String, Any> {
        val statisticsParams = statisticRecorder.getStatisticsParams(appSource)
        // Extra keys are added to the recorder's map, and only when they are set.
        videoException?.let {
            statisticsParams["player_exception_log"] = it
        }
        if (exoErr > 0) {
            statisticsParams["exo_err"] = exoErr
        }
        return statisticsParams
    }

    override fun recordPlayerException(exception: Exception) {
        // Only the stack trace of the latest exception is kept.
        videoException = Log.getStackTraceString(exception)

        //硬解导致的异常记录
        if (exception is ExoPlaybackException) {
            // Only renderer-type Exo errors are counted; any other exception only replaces the
            // stored trace.
            if (ExoPlaybackException.TYPE_RENDERER == exception.type) {
                decoderErrorCount++
                //解码回退次数
                exoErr = EXO_ERR_ROLLBACK
                //如果回退达到一定数量，则禁用硬解
                if (decoderErrorCount == 10) {
                    // The count is shared and never reset, and the check uses equality, so the ban
                    // fires once, on exactly the tenth failure in the process.
                    exoErr = EXO_ERR_DECODER
                    if(VideoPlayerLog.isOpen()){
                        VideoPlayerLog.d("rollback to softDecode too many, forbidden hard decode")
                    }
                    forbiddenHardDecode()
                }
            }
        }
    }

    override fun shouldUploadLogcatInfo(): Boolean {
        return exoErr == EXO_ERR_BLOCK
    }

    /**
     * 检查视频连接卡死
     */
    private fun checkConnectFailedBlock() {
        // A stall counts only when stop arrives with no prepare and no error, more than 2000 ms
        // after prepareAsync, with at least 1 shl 20 = 1,048,576 bytes downloaded. For example,
        // stopping 3 s after prepare with 2 MB fetched counts once.
        if (!isPrepared && !hasError && !hasUploadedLogcat) {
            if (startPrepareTime >= 0 && System.currentTimeMillis() - startPrepareTime > 2000) {
                if (getDownLoadSize() >= (1 shl 20)) {
                    // The tenth stall across instances, unless an onPrepared has cleared the
                    // count, bans hard decode. It also sets BLOCK so a logcat upload is requested,
                    // and stops further checks.
                    connectFailedCount++
                    if (connectFailedCount >= 10) {
                        if(VideoPlayerLog.isOpen()){
                            VideoPlayerLog.e("connect fail exception, upload logcat info")
                        }
                        //连接失败多次，则禁用硬解
                        forbiddenHardDecode()
                        exoErr =
                            EXO_ERR_BLOCK
                        hasUploadedLogcat=true
                    }
                }
            }
        }
    }

    /**
     * 禁止硬解时间
     */
    private fun forbiddenHardDecode() {
        // If no video-cache context is configured, no ban time is recorded.
        MTVideoCache.getConfig()?.context?.let {
            MediaPlayerViewCompat.updateHardDecodeForbiddenTime(it, System.currentTimeMillis())
        }
    }

    /**
     * 获取下载的文件大小
     */
    private fun getDownLoadSize(): Long {
        // Sum of the two proxy-recorder sizes, each taken as 0 when the proxy recorder or the
        // value is null.
        return (statisticRecorder.proxyRecorder?.downloadFileSize ?: 0) +
                (statisticRecorder.proxyRecorder?.lastDownloadSize ?: 0L)
    }

}
