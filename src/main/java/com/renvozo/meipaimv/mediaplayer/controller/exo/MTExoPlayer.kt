/*
 * Wraps one SimpleExoPlayer and forwards its playback and video events to an OnExoVideoListener,
 * passing that player with each event. It also caches state such as the last playback state, the
 * video size and the preparation timing. A caller sets the player with setExoPlayerInstance, calls
 * registerListeners, then calls prepare. The first STATE_READY after prepare ends preparation and
 * reports the connect time. Events are dropped while the player or the listener is null. release
 * detaches the listeners, hands the player to ExoPlayerFactory and resets the cached state.
 */
package com.renvozo.meipaimv.mediaplayer.controller.exo

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.video.VideoListener
import com.renvozo.meipaimv.mediaplayer.util.VideoPlayerLog

class MTExoPlayer(private var videoListener: OnExoVideoListener?) : VideoListener,
    Player.EventListener {
    /**
     * 可用于只播放视频的播放器
     */
    var simpleExoPlayer: SimpleExoPlayer? = null

    /**
     * Copied from the player only by updateBufferedDuration, so it goes stale between calls.
     */
    var totalBufferedDuration = 0L

    var duration = 0L

    /**
     * True from prepare until the first STATE_READY callback, and while true some state changes
     * are not forwarded.
     */
    var isPreparing = false

    //开始
    var startPrepareTime: Long = 0

    //连接缓冲的时长
    var connectTime = -1

    /**
     * Written into playWhenReady by prepare. When true, state changes with playWhenReady false
     * during preparation are swallowed.
     */
    var autoPlayPrepared = true

    /**
     * Set by onVideoSizeChanged and reset to 0 by release, so 0 means no size has been reported
     * yet.
     */
    var videoWidth: Int = 0

    var videoHeight: Int = 0

    /**
     * Mirrors the last playbackState passed to onPlayerStateChanged rather than querying the
     * player, while playerState_2 asks the player directly.
     */
    var playerState = Player.STATE_IDLE

    /**
     * Only stores the reference, and listeners are not attached until registerListeners runs.
     */
    fun setExoPlayerInstance(exoPlayer: SimpleExoPlayer?) {
        simpleExoPlayer = exoPlayer
    }

    fun onBindVideoListener(newVideoListener: OnExoVideoListener) {
        videoListener = newVideoListener
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.w("ExoPlayerController_d", "onBindVideoListener $newVideoListener")
        }
    }

    fun unbindVideoListener() {
        videoListener = null
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.w("ExoPlayerController_d", "unbindVideoListener")
        }
    }

    /**
     * Returns the live state from the player, or null when no player is set.
     */
    val playerState_2: Int?
        get() {
            simpleExoPlayer?.also {
                return it.playbackState
            }
            return null
        }

    val currentPosition: Long
        get() {
            simpleExoPlayer?.also {
                return it.currentPosition
            }
            return 0
        }

    fun release() {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.i("ExoPlayerController_d", "release")
        }
        // Listeners are removed and both references cleared before the player goes to the factory,
        // so the old listener gets no further callbacks.
        simpleExoPlayer?.also {
            it.removeListener(this)
            it.removeVideoListener(this)
            simpleExoPlayer = null
            videoListener = null
            ExoPlayerFactory.releaseExoPlayer(it)
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d("player instance exoPlayer release $it")
            }
        }
        // These resets run even with no player, and a startPrepareTime of 0 keeps onPrepared
        // silent until prepare runs again.
        playerState = Player.STATE_IDLE
        isPreparing = false
        startPrepareTime = 0L
        videoWidth = 0
        videoHeight = 0
    }

    /**
     * Runs the action only when a player is set and skips it silently otherwise.
     */
    fun doAction(function: (SimpleExoPlayer) -> Unit) {
        simpleExoPlayer?.also { playerThreadExecutor ->
            function.invoke(playerThreadExecutor)
        }
    }


    fun registerListeners() {
        simpleExoPlayer?.apply {
            //注册监听
            removeVideoListener(this@MTExoPlayer)
            removeListener(this@MTExoPlayer)
            addVideoListener(this@MTExoPlayer)
            addListener(this@MTExoPlayer)
        }
    }

    fun unRegisterListeners() {
        simpleExoPlayer?.also {
            it.removeVideoListener(this@MTExoPlayer)
            it.removeListener(this@MTExoPlayer)
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        playerState = playbackState
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(
                "ExoPlayerController_d",
                "onPlayerStateChanged(),playWhenReady=" + playWhenReady +
                        ",playbackState=" + playbackState + " ,isPreparing=" + isPreparing + ",autoPlayPrepared=" + autoPlayPrepared
            )
        }
        // The first READY after prepare clears the flag before the check below, so that READY
        // event itself is forwarded.
        if (isPreparing && playbackState == Player.STATE_READY) {
            isPreparing = false
            onPrepared()
        }
        // While still preparing with autoplay wanted, callbacks with playWhenReady false are
        // treated as transitional and are not passed on.
        if (isPreparing && (!playWhenReady) && autoPlayPrepared) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.w(
                    "ExoPlayerController_d",
                    "Skip to many onPlayerStateChanged "
                )
            }
            return
        }
        simpleExoPlayer?.let {
            videoListener?.onPlayerStateChanged(it, playWhenReady, playbackState)
        }
    }

    private fun onPrepared() {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.i(
                "ExoPlayerController_d",
                "onPrepared() startPrepareTime=$startPrepareTime , simpleExoPlayer=$simpleExoPlayer "
            )
        }
        // For example, prepare at 1000 ms and READY at 1350 ms give a connectTime of 350. With
        // startPrepareTime 0, neither the time nor onPlayerPrepared is reported.
        if (startPrepareTime > 0) {
            connectTime =
                (System.currentTimeMillis() - startPrepareTime).toInt()
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.i(
                    "ExoPlayerController_d",
                    "connect time is $connectTime "
                )
            }
            simpleExoPlayer?.let {
                videoListener?.onPlayerPrepared(it)
            }
        }
    }

    fun prepare() {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.i("ExoPlayerController_d", "start prepare")
        }
        isPreparing = true
        startPrepareTime = System.currentTimeMillis()
        simpleExoPlayer?.also {
            // With autoPlayPrepared true, playback starts by itself once the player reaches READY.
            it.playWhenReady = autoPlayPrepared
        }
        simpleExoPlayer?.also {
            // IDLE needs a full prepare, and ENDED is restarted by seeking to the current
            // position. In any other state nothing is called, and isPreparing stays set until a
            // later READY callback.
            if (it.playbackState == Player.STATE_IDLE) {
                simpleExoPlayer?.prepare()
            } else if (it.playbackState == Player.STATE_ENDED) {
                simpleExoPlayer?.seekTo(simpleExoPlayer?.currentPosition ?: 0)
            }
        }
    }

    override fun onRenderedFirstFrame() {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.i("ExoPlayerController_d", "onRenderedFirstFrame")
        }
        simpleExoPlayer?.also {
            videoListener?.onPlayerFirstFrameRendered(it)
        }
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        simpleExoPlayer?.also {
            videoListener?.onPlayerError(it, error)
        }
    }


    override fun onPositionDiscontinuity(reason: Int) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.i("ExoPlayerController_d", "onPositionDiscontinuity,reason=$reason")
        }
    }

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.i("ExoPlayerController_d", "onMediaItemTransition,reason=$reason")
        }
        // With repeat on, playback loops without reaching ENDED, so each wrap back to the item is
        // reported as a completion.
        if (Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT == reason) {
            simpleExoPlayer?.also {
                videoListener?.onPlayerComplete(it)
            }
        }
    }

    override fun onVideoSizeChanged(
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float
    ) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.i("ExoPlayerController_d", "onVideoSizeChanged")
        }
        // The size is cached before forwarding, so it can be read even when no listener is bound.
        videoWidth = width
        videoHeight = height
        simpleExoPlayer?.also {
            videoListener?.onPlayerSizeChanged(
                it,
                width,
                height,
                unappliedRotationDegrees,
                pixelWidthHeightRatio
            )

        }
    }

    override fun onSeekProcessed() {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.i("ExoPlayerController_d", "onSeekProcessed")
        }
        simpleExoPlayer?.also {
            videoListener?.onPlayerSeekComplete(it)
        }
    }

    /**
     * Pulls the duration and buffered time on demand, and with no player the previous values are
     * kept.
     */
    fun updateBufferedDuration() {
        simpleExoPlayer?.also {
            duration = it.duration
            totalBufferedDuration = it.totalBufferedDuration
        }
    }
}
