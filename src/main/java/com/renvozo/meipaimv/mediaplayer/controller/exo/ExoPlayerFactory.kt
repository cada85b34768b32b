/*
 * Builds the media source factory and the players for the controller. Http reads go through
 * DefaultHttpDataSource with the given timeouts, wrapped in DefaultDataSourceFactory so non-http
 * uris load too, and parsing goes through Mp4Mp3ExtractorsFactory. createExoPlayer takes that
 * source factory, so every media item set on the player loads that way.
 */
package com.renvozo.meipaimv.mediaplayer.controller.exo

import android.content.Context
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.MediaSourceFactory
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource

/**
 * Builds the ExoPlayer instances of ExoPlayerController: media sources that read mp4/mp3 over http
 * with the controller's timeouts, and players that buffer by ExoLoadControl's thresholds.
 */
object ExoPlayerFactory {

    @JvmStatic
    fun initMediaSource(context: Context, connectTimeoutMs: Long, readTimeoutMs: Long): MediaSourceFactory {
        // The Long timeouts are cast to Int, so values above Int.MAX_VALUE milliseconds wrap
        // around; cross-protocol redirects let an http url move to https and back.
        val httpFactory = DefaultHttpDataSource.Factory()
            .setConnectTimeoutMs(connectTimeoutMs.toInt())
            .setReadTimeoutMs(readTimeoutMs.toInt())
            .setAllowCrossProtocolRedirects(true)
        return DefaultMediaSourceFactory(DefaultDataSourceFactory(context, httpFactory), Mp4Mp3ExtractorsFactory)
    }

    @JvmStatic
    fun createExoPlayer(context: Context, mediaSourceFactory: MediaSourceFactory): SimpleExoPlayer {
        val loadControl = DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                ExoLoadControl.DEFAULT_MIN_BUFFER_MS,
                ExoLoadControl.DEFAULT_MAX_BUFFER_MS,
                ExoLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS,
                ExoLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS
            )
            .build()
        return SimpleExoPlayer.Builder(context)
            .setMediaSourceFactory(mediaSourceFactory)
            .setLoadControl(loadControl)
            .build()
    }

    @JvmStatic
    fun releaseExoPlayer(player: SimpleExoPlayer) {
        // A released player can't be used again; a new one must come from createExoPlayer.
        player.release()
    }
}
