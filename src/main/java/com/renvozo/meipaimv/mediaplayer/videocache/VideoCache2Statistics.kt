/*
 * Adapts the statistics interface to a ChaosPlayerProcessor by passing each playback event
 * straight to it. Play-time reads go through the processor's statistics params and fall back to 0
 * when any step along the way is null. reset, release and recordPlayerException do nothing, and
 * shouldUploadLogcatInfo always returns false.
 */
package com.renvozo.meipaimv.mediaplayer.videocache

import com.renvozo.chaos.player.ChaosPlayerProcessor
import java.util.HashMap

/**
 * 视频缓存2跟播放相关的统计
 */
class VideoCache2Statistics(private val chaosPlayerProcessor: ChaosPlayerProcessor) :
    OnVideoStatistics {
    override fun reset() {

    }

    override fun release() {
    }

    override fun onBufferStart(time: Long) {
        chaosPlayerProcessor.onBufferStart(time)
    }

    override fun onBufferEnd() {
        chaosPlayerProcessor.onBufferEnd()
    }

    override fun onPrepareAsync() {
        chaosPlayerProcessor.onPrepareAsync()
    }

    override fun onPrepared(decoderType: Int) {
        chaosPlayerProcessor.onPrepared(decoderType)
    }

    /**
     * The error is handed to the processor first, and the proxy flag and code are read from it
     * after that.
     */
    override fun onError(current: Long, error: String): ProxyError {
        chaosPlayerProcessor.onError(current, error)
        return ProxyError(
            chaosPlayerProcessor.isProxyError(),
            chaosPlayerProcessor.getProxyErrorCode()
        )
    }

    override fun onSeekTo(seekTo: Long, current: Long, byUserTouch: Boolean) {
        chaosPlayerProcessor.onSeekTo(seekTo, current, byUserTouch)
    }

    /**
     * Connect time is passed to the processor's updatePlayerStatistics; there is no separate
     * connect-time call.
     */
    override fun refreshConnectTime(time: Int) {
        chaosPlayerProcessor.updatePlayerStatistics(time)
    }

    override fun onStopPlay(duration: Long, current: Long) {
        chaosPlayerProcessor.onStopPlay(duration, current)
    }

    override fun onRestart(duration: Long) {
        chaosPlayerProcessor.onRestart(duration)
    }

    override fun onProgress(progress: Long) {
        chaosPlayerProcessor.onProgress(progress)
    }

    override fun getTotalPlayTime(): Long {
        // A null statistics params or player param gives 0 instead of throwing.
        return chaosPlayerProcessor.getStatisticsParams()?.getPlayerParam()?.total_play_time ?: 0
    }

    override fun getAndResetPlayTime(currentPos: Long): Long {
        return chaosPlayerProcessor.getStatisticsParams()?.getPlayerParam()
            ?.getAndResetPlayTime(currentPos) ?: 0
    }

    override fun getVideoReport(appSource: Int): HashMap<String, Any> {
        // The report map comes straight from the processor's params for the given app source.
        return chaosPlayerProcessor.getStatisticsParams().getStatisticsParams(appSource)
    }

    override fun recordPlayerException(exception: Exception) {
    }

    override fun shouldUploadLogcatInfo(): Boolean {
        return false
    }
}
