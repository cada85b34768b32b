/*
 * Builds progressive media sources and SimpleExoPlayer instances, and can keep one idle player for
 * reuse when ExoOption.enablePlayerCache is on. initMediaSource makes the MediaSourceFactory that
 * callers pass to createExoPlayer. releaseExoPlayer either resets a player and parks it in
 * exoPlayerInstance, or stops and releases it. The next createExoPlayer takes the parked player
 * and empties the slot before it would build a new one.
 */
package com.renvozo.mtplayer.exo

import android.content.Context
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.android.exoplayer2.extractor.ExtractorsFactory
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor
import com.google.android.exoplayer2.source.MediaSourceFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.util.Clock
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.util.Log
import com.google.android.exoplayer2.util.Util
import com.renvozo.mtplayer.exo.wrapper.ExoDefaultLoadControl
import com.renvozo.mtplayer.exo.wrapper.ExoHttpDataSourceFactory

object ExoPlayerFactory {

    /**
     * The single parked player. Only releaseExoPlayer fills it, and createExoPlayer clears it when
     * it hands the player out.
     */
    private var exoPlayerInstance: ExoPlayerInstance? = null

    fun initMediaSource(context: Context, connectTimeout: Long, readTimeout: Long): MediaSourceFactory {

        // Only MP4 and MP3 containers are probed, so progressive media in any other container
        // cannot be parsed.
        val defaultExtractorsFactory = ExtractorsFactory {
            arrayOf(
                Mp4Extractor(),
                Mp3Extractor()
            )
        }

        val defaultLoadErrorHandlingPolicy = DefaultLoadErrorHandlingPolicy()

        // The timeouts are narrowed from Long to Int milliseconds. Redirects between http and
        // https are followed, and the user agent is built from the package name.
        val httpDataSourceFactory = ExoHttpDataSourceFactory()
            .setUserAgent(Util.getUserAgent(context.applicationContext, context.applicationContext.packageName))
            .setConnectTimeoutMs(connectTimeout.toInt())
            .setReadTimeoutMs(readTimeout.toInt())
            .setAllowCrossProtocolRedirects(true)

        // DefaultDataSourceFactory handles file, asset and content URIs itself and passes http and
        // https to httpDataSourceFactory. The null listener means no transfer events are reported.
        return ProgressiveMediaSource.Factory(
            DefaultDataSourceFactory(context.applicationContext, null, httpDataSourceFactory),
            defaultExtractorsFactory
        ).setLoadErrorHandlingPolicy(defaultLoadErrorHandlingPolicy)
    }

    private fun initMediaPlayer(context: Context, mediaSourceFactory: MediaSourceFactory, exoOption: ExoOption): ExoPlayerInstance {

        // Min, max, start and rebuffer thresholds come straight from exoOption. Time is given
        // priority over the byte-size target.
        val httpLoadControl = ExoDefaultLoadControl.Builder()
            .setBufferDurationsMs(
                exoOption.minBufferMs,
                exoOption.maxBufferMs,
                exoOption.bufferForPlaybackMS,
                exoOption.reBufferForPlaybackMS
            ).setPrioritizeTimeOverSizeThresholds(true).build()

        // Every collaborator gets the application context, so the player never retains the context
        // it was given. Surface detach is awaited for at most 500 ms.
        val exoPlayer: SimpleExoPlayer = SimpleExoPlayer.Builder(
            context.applicationContext,
            DefaultRenderersFactory(context.applicationContext),
            DefaultTrackSelector(context.applicationContext, AdaptiveTrackSelection.Factory()),
            mediaSourceFactory,
            httpLoadControl,
            DefaultBandwidthMeter.getSingletonInstance(context.applicationContext),
            AnalyticsCollector(Clock.DEFAULT)
        ).setDetachSurfaceTimeoutMs(500L)
            .build().apply {
                // Raises ExoPlayer's global log level and attaches an EventLogger that reports
                // every player event.
                if (ExoPlayerLog.logEnable) {
                    Log.setLogLevel(Log.LOG_LEVEL_ALL)
                    this.addAnalyticsListener(EventLogger(null, "${ExoPlayerLog.TAG}#exoplayer"))
                    ExoPlayerLog.d("player instance exoPlayer create $this")
                }
            }

        // The load control is kept with the player so that releaseExoPlayer can cache the pair.
        return ExoPlayerInstance(exoPlayer, httpLoadControl)
    }

    /**
     * A parked player is returned as it is, ignoring mediaSourceFactory and exoOption. It keeps
     * the buffer thresholds it was originally built with.
     */
    @JvmStatic
    fun createExoPlayer(
        context: Context,
        mediaSourceFactory: MediaSourceFactory,
        exoOption: ExoOption
    ): ExoPlayerInstance {
        if (ExoOption.enablePlayerCache && exoPlayerInstance != null) {
            return exoPlayerInstance!!.also {
                exoPlayerInstance = null
                if (ExoPlayerLog.logEnable) {
                    ExoPlayerLog.d("ExoCache: create from cache")
                }
            }
        }
        val st = System.currentTimeMillis()
        val player = initMediaPlayer(context, mediaSourceFactory, exoOption)
        if (ExoPlayerLog.logEnable) {
            ExoPlayerLog.d("ExoCache: create new player ${System.currentTimeMillis() - st}")
        }
        return player
    }

    /**
     * Releasing the player that is already parked does nothing. Otherwise the old parked player is
     * stopped and released first. For example, release A parks A, then release B frees A and parks
     * B.
     */
    @JvmStatic
    fun releaseExoPlayer(simpleExoPlayer: SimpleExoPlayer, loadControl: ExoDefaultLoadControl) {

        val st = System.currentTimeMillis()
        var cached = false
        if (simpleExoPlayer != exoPlayerInstance?.simpleExoPlayer) {

            //释放之前缓存的播放器
            exoPlayerInstance?.apply { this.simpleExoPlayer.stop() }
            exoPlayerInstance?.apply { this.simpleExoPlayer.release() }
            exoPlayerInstance = null

            // A player that gets cached is not stopped. Its volume goes back to 1, its media items
            // and surface are cleared, and looping is turned off before it is stored.
            if (ExoOption.enablePlayerCache) {
                cached = true
                //还原设置
                resetPlayerSetting(simpleExoPlayer)
                //清理媒体资源，释放 surface
                simpleExoPlayer.clearMediaItems()
                simpleExoPlayer.setVideoSurface(null)
                //RepeatMode=REPEAT_MODE_OFF 是否循环播放
                simpleExoPlayer.repeatMode = Player.REPEAT_MODE_OFF
                //加入缓存中
                exoPlayerInstance = ExoPlayerInstance(simpleExoPlayer, loadControl)
            } else {
                simpleExoPlayer.stop()
                simpleExoPlayer.release()
            }
        }
        if (ExoPlayerLog.logEnable) {
            ExoPlayerLog.d("ExoCache: release player cache = $cached, cost = ${System.currentTimeMillis() - st}")
        }
    }

    // 还原播放设置
    private fun resetPlayerSetting(simpleExoPlayer: SimpleExoPlayer) {
        // 恢复音量
        simpleExoPlayer.volume = 1f
    }
}
