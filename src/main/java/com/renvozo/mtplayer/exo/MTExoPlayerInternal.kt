/*
 * Wraps one SimpleExoPlayer behind the AbstractExoPlayer interface and keeps its own integer play
 * state, which the public controls and the player's callbacks move between. Callers queue paths,
 * then prepareAsync builds one media source per path, prepares the player and enters opening;
 * READY and play-when-ready callbacks then settle that state and any transitional state into a
 * final one. Every state change goes through notifyPlayerStateChanged, which reports it to the
 * single registered listener and fires onPrepared when opening ends. Position discontinuities
 * drive seek-complete reports, the switch to repeat-one for a chosen item, and loop counting.
 * release drops the player, and a later prepareAsync creates a new one.
 */
package com.renvozo.mtplayer.exo

import android.content.Context
import android.net.Uri
import android.view.Surface
import android.view.SurfaceHolder
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceFactory
import com.google.android.exoplayer2.util.Log
import com.google.android.exoplayer2.video.VideoSize
import com.renvozo.mtplayer.exo.wrapper.ExoDefaultLoadControl

class MTExoPlayerInternal(private val context: Context, private val exoOption: ExoOption = ExoOption())
    : AbstractExoPlayer(), Player.Listener {
    /**
     * Built once in init and kept across player recreations; initExoPlayer and initMediaSource
     * both dereference it with !!.
     */
    private var mediaSourceFactory: MediaSourceFactory? = null
    /**
     * Replaced on every initExoPlayer and handed back with the player in release;
     * setBufferDurationsMs does nothing while it is null.
     */
    private var exoLoadControl: ExoDefaultLoadControl? = null
    private var simpleExoPlayer:SimpleExoPlayer? = null
    private var listener:Listener? = null
    /**
     * setDataSource replaces the list and addDataSource appends to it. prepareAsync turns it into
     * media sources in the same order, so a list index equals the player's window index.
     */
    private val videoPathList:MutableList<ExoDataSource> = mutableListOf()
    /**
     * Copied into playWhenReady at prepare time, which decides whether opening ends in play (5) or
     * paused (3).
     */
    private var autoPlayWhenPrepared = true
    // 0 ready, 1 opening, 2 pausing, 3 paused, 4 playing, 5 play, 6 closing
    private var state = 0
    /**
     * Counts restarts passed to onLoopRestart; reset and release clear it, so the first reported
     * loop is 1.
     */
    private var loopCount = 0
    private var loopPlay:Boolean = false
    /**
     * Stays C.INDEX_UNSET until set. When playback is on this window index, the player is switched
     * to REPEAT_MODE_ONE, so that item then repeats.
     */
    private var repeatMediaItemIndex:Int = C.INDEX_UNSET
    /**
     * Records a frame that was rendered while still opening, so notifyPlayerStateChanged can
     * deliver onVideoRenderedFirstFrame after onPrepared.
     */
    private var isFirstFrameRendered = false

    companion object {
        private const val TAG = "MTExoPlayerInternal"
    }
    /**
     * The factory must exist before initExoPlayer runs, because createExoPlayer receives it with
     * !!.
     */
    init {
        mediaSourceFactory = ExoPlayerFactory.initMediaSource(context, exoOption.connectTimeoutMs.toLong(), exoOption.readTimeoutMs.toLong())
        initExoPlayer()
    }

    override fun setDataSource(path: String) {
        videoPathList.clear()
        videoPathList.add(ExoDataSource(path, false))
    }

    override fun getDataSource(): String? {
        if (videoPathList.isEmpty()) {
            return null
        }
        return videoPathList.first().path
    }

    override fun addDataSource(path: String) {
        videoPathList.add(ExoDataSource(path))
    }

    override fun setRepeatMediaIndex(repeatMediaIndex: Int) {
        repeatMediaItemIndex = repeatMediaIndex
        // If the player is already on the chosen window, repeat-one is applied now; otherwise
        // onPositionDiscontinuity applies it when an auto transition reaches that window.
        if (simpleExoPlayer?.repeatMode != Player.REPEAT_MODE_ONE
                && simpleExoPlayer?.currentWindowIndex == repeatMediaItemIndex) {
            simpleExoPlayer?.repeatMode = Player.REPEAT_MODE_ONE
        }
    }


    override fun getDataSources(): MutableList<ExoDataSource> {
        return videoPathList
    }

    override fun prepareAsync() {
        if (ExoPlayerLog.logEnable) {
            ExoPlayerLog.d("prepareAsync")
        }
        if (videoPathList.isEmpty()) {
            if (ExoPlayerLog.logEnable) {
                ExoPlayerLog.d("prepareAsync failed videoPath = null")
            }
            return
        }
        // Preparing is allowed only from ready (0); any other state makes this call a no-op.
        if (state != 0) {
            ExoPlayerLog.d("prepareAsync failed state=$state")
            return
        }

        // After release the player is null, so a new one is built here before the sources are
        // attached.
        if (simpleExoPlayer == null) {
            initExoPlayer()
        }
        initMediaSource(videoPathList)
        // Opening is set before prepare so that the READY callback finds state 1 and finishes the
        // open.
        notifyPlayerStateChanged(1)
        if (simpleExoPlayer?.playbackState == Player.STATE_IDLE) {
            simpleExoPlayer?.prepare()
        } else if (simpleExoPlayer?.playbackState == Player.STATE_ENDED) {
            // An ended player is not prepared again; it seeks to its current position instead.
            simpleExoPlayer?.seekTo(simpleExoPlayer?.currentPosition ?: 0)
        }
        simpleExoPlayer?.playWhenReady = autoPlayWhenPrepared
    }

    override fun play() {
        if (ExoPlayerLog.logEnable) {
            ExoPlayerLog.d("play")
        }
        // A finished item counts as playable: play restarts it from 0 ms whatever the current
        // state is.
        val isEnd = simpleExoPlayer?.playbackState == Player.STATE_ENDED
        when {
            state == 2 || state == 3 || isEnd -> {
                // The state goes to 4 before playWhenReady is set, so onPlayWhenReadyChanged sees
                // 4 and moves on to play (5).
                notifyPlayerStateChanged(4)
                simpleExoPlayer?.playWhenReady = true
                if (isEnd) {
                    simpleExoPlayer?.seekTo(0)
                }
            }
            state == 4 || state == 5 -> {
                // Already playing or about to play: playWhenReady is only set again, and the state
                // does not change.
                if (simpleExoPlayer?.playWhenReady == false) simpleExoPlayer?.playWhenReady = true
                ExoPlayerLog.d("play failed state = $state")
            }
            else -> {
                ExoPlayerLog.d("play failed state = $state")
            }
        }
    }

    override fun pause() {
        if (ExoPlayerLog.logEnable) {
            ExoPlayerLog.d("pause")
        }
        when {
            state == 5 || state == 4 -> {
                // Pausing (2) is set first; onPlayWhenReadyChanged then completes it to paused (3)
                // once playWhenReady turns false.
                notifyPlayerStateChanged(2)
                simpleExoPlayer?.playWhenReady = false
            }
            state == 2 || state == 3 -> {
                if (simpleExoPlayer?.playWhenReady == true) simpleExoPlayer?.playWhenReady = false
                ExoPlayerLog.d("pause failed state = $state")
            }
            else -> {
                ExoPlayerLog.d("pause failed state = $state")
            }
        }

    }

    override fun stop() {
        if (ExoPlayerLog.logEnable) {
            ExoPlayerLog.d("stop")
        }
        if (state == 0 || state == 6) {
            ExoPlayerLog.d("stop failed state = $state")
            return
        }
        // Closing (6) is entered before the player stops, so its callbacks during the stop see
        // state 6.
        notifyPlayerStateChanged(6)
        simpleExoPlayer?.stop()
    }

    override fun reset() {
        if (ExoPlayerLog.logEnable) {
            ExoPlayerLog.d("reset")
        }
        if (state == 6 || state == 0) {
            ExoPlayerLog.d("reset failed state = $state")
            return
        }
        // The loop count and the first-frame flag are cleared so that the next open reports them
        // again from the start.
        loopCount = 0
        isFirstFrameRendered = false
        if (state != 6 && state != 0) {
            simpleExoPlayer?.stop()
        }
        notifyPlayerStateChanged(0)
        // The media items are dropped but the player is kept; state 0 lets prepareAsync attach new
        // sources.
        simpleExoPlayer?.clearMediaItems()
    }

    override fun release() {
        if (ExoPlayerLog.logEnable) {
            ExoPlayerLog.d("release")
        }
        stop()
        notifyPlayerStateChanged(0)
        simpleExoPlayer?.apply {
            removeListener(this@MTExoPlayerInternal)
            // Relies on the load control created together with this player, which initExoPlayer
            // always assigns.
            ExoPlayerFactory.releaseExoPlayer(this, exoLoadControl!!)
        }
        simpleExoPlayer = null
        loopCount = 0
    }

    override fun registerListener(listener: Listener) {
        // Only one listener is held; registering another replaces it.
        this.listener = listener
    }

    override fun unregisterListener(listener: Listener) {
        this.listener = null
    }

    private fun initExoPlayer() {
        if (ExoPlayerLog.logEnable) {
            ExoPlayerLog.d("initExoPlayer")
        }
        val instance = ExoPlayerFactory.createExoPlayer(context, mediaSourceFactory!!, exoOption)
        simpleExoPlayer = instance.simpleExoPlayer
        exoLoadControl = instance.loadControl
        if (!exoOption.exactSeek) {
            // Without exactSeek, seeks go to the nearest sync frame; notifySeekProcessed tells
            // these seeks apart from exact ones.
            simpleExoPlayer?.setSeekParameters(SeekParameters.CLOSEST_SYNC)
        }
        isFirstFrameRendered = false
        simpleExoPlayer?.addListener(this)
    }

    private fun initMediaSource(videoSources: MutableList<ExoDataSource>) {
        val list = mutableListOf<MediaSource>()
        videoSources.forEach { dataSource ->
            if (ExoPlayerLog.logEnable) {
                ExoPlayerLog.d("initMediaSource ${dataSource.path}")
            }
            val mediaItem = MediaItem.fromUri(Uri.parse(dataSource.path))
            // Each path is parsed as a Uri and built through the shared factory, one MediaSource
            // per entry.
            val mediaSource = mediaSourceFactory!!.createMediaSource(mediaItem)
            list.add(mediaSource)
        }
        simpleExoPlayer?.setMediaSources(list)
    }


    override fun setAutoPlayWhenPrepared(autoPlay: Boolean) {
        autoPlayWhenPrepared = autoPlay
    }

    override fun setBufferDurationsMs(minBufferMs: Int, maxBufferMs: Int,
                                      bufferForPlaybackMS: Int, reBufferForPlaybackMS: Int) {
        // Both the minimum and the maximum must be at least the rebuffer amount. For example min
        // 1000, max 5000 and rebuffer 2000 is rejected because 1000 < 2000. bufferForPlaybackMS is
        // not checked.
        if (minBufferMs < reBufferForPlaybackMS || maxBufferMs < reBufferForPlaybackMS) {
            if (ExoPlayerLog.logEnable) {
                ExoPlayerLog.d("setBufferDurationsMs failed , minBufferMs=$minBufferMs" +
                        " and maxBufferMs = $maxBufferMs cannot be less than reBufferForPlaybackMS = $reBufferForPlaybackMS")
            }
            return
        }
        exoLoadControl?.setBufferDurationsMs(minBufferMs, maxBufferMs, bufferForPlaybackMS, reBufferForPlaybackMS)
    }


    override fun isAutoPlayWhenPrepared(): Boolean {
        return autoPlayWhenPrepared
    }

    override fun getPlayerState(): Int {
        return state
    }

    override fun seekTo(positionMs: Long) {
        simpleExoPlayer?.seekTo(positionMs)
    }

    override fun getCurrentPositionMs(): Long {
        return simpleExoPlayer?.currentPosition ?: 0
    }

    override fun getDuration(): Long {
        val duration = simpleExoPlayer?.duration
        // An unknown duration (C.TIME_UNSET), a negative value or a missing player all give 0.
        if (duration == null || duration == C.TIME_UNSET || duration < 0) {
            return 0
        }
        return duration
    }

    override fun setSurface(surface: Surface?) {
        simpleExoPlayer?.setVideoSurface(surface)
    }

    override fun setDisplay(sh: SurfaceHolder?) {
        simpleExoPlayer?.setVideoSurfaceHolder(sh)
    }

    override fun setLooping(looping: Boolean) {
        loopPlay = looping
        // Turning looping off also clears any REPEAT_MODE_ONE set through the repeat index.
        simpleExoPlayer?.repeatMode = if (looping) Player.REPEAT_MODE_ALL else Player.REPEAT_MODE_OFF
    }

    override fun isLooping(): Boolean {
        return loopPlay
    }

    override fun setLogEnable(logEnable: Boolean) {
        Log.setLogLevel(if (logEnable) Log.LOG_LEVEL_ALL else Log.LOG_LEVEL_OFF)
        ExoPlayerLog.logEnable = logEnable
    }

    override fun setPlaybackRate(rate: Float) {
        if (rate <= 0) {
            return
        }
        // Zero and negative rates are ignored above; pitch stays at 1 whatever the speed.
        simpleExoPlayer?.playbackParameters = PlaybackParameters(rate, 1F)
    }

    override fun setVolume(volume: Float) {
        simpleExoPlayer?.volume = volume
    }

    override fun getCachedDurationMs(): Long {
        return simpleExoPlayer?.totalBufferedDuration ?: 0
    }

    private fun stateString(state: Int) : String {
        return when(state) {
            0 -> "PS_READY"
            1 -> "PS_OPENING"
            2 -> "PS_PAUSING"
            3 -> "PS_PAUSED"
            4 -> "PS_PLAYING"
            5 -> "PS_PLAY"
            6 -> "PS_CLOSING"
            else -> ""
        }
    }

    private fun notifyPlayerStateChanged(state: Int) {
        // Setting the current state again is a no-op, so the listener hears only real changes.
        if (this.state != state) {
            if (ExoPlayerLog.logEnable) {
                ExoPlayerLog.d("notifyPlayerStateChanged from ${stateString(this.state)} ${stateString(state)}")
            }
            val oldState = this.state
            this.state = state
            // onPrepared fires only when opening (1) becomes play (5) or paused (3), which happens
            // once per open. A frame rendered earlier is reported right after it.
            if (oldState == 1
                    && (state == 5 || state == 3)) {
                listener?.onPrepared()
                if (isFirstFrameRendered) {
                    listener?.onVideoRenderedFirstFrame()
                }
            }
            listener?.onPlayStateChanged(state)
        }
    }

    override fun onPlaybackStateChanged(state: Int) {
        if (ExoPlayerLog.logEnable) {
            ExoPlayerLog.d("exoplayer onPlaybackStateChanged $state ${simpleExoPlayer?.playWhenReady}")
        }
        when {
            // Only while opening does READY end the open, choosing 5 or 3 from playWhenReady.
            this.state == 1 -> {
                when (state) {
                    Player.STATE_READY -> {
                        notifyPlayerStateChanged(if (simpleExoPlayer?.playWhenReady == true) {
                            5
                        } else {
                            3
                        })
                    }
                }
            }
        }

        if (state == Player.STATE_ENDED) {
            // When not looping, a finished item moves to pausing; clearing playWhenReady then lets
            // onPlayWhenReadyChanged settle it at paused (3). onCompleted fires in both cases.
            if (!isLooping()) {
                notifyPlayerStateChanged(2)
                simpleExoPlayer?.playWhenReady = false
            }
            listener?.onCompleted()
        }

        when (state) {
            Player.STATE_BUFFERING -> listener?.onBuffering(true)
            Player.STATE_READY -> listener?.onBuffering(false)
            // IDLE sends no buffering update. READY and every other state report that buffering
            // has stopped.
            Player.STATE_IDLE -> {}
            else -> listener?.onBuffering(false)
        }
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        if (ExoPlayerLog.logEnable) {
            ExoPlayerLog.d("exoplayer onPlayWhenReadyChanged $playWhenReady $reason")
        }
        // These two checks complete the steps begun by play and pause: 4 becomes 5, and 2 becomes
        // 3.
        if (state == 4 && playWhenReady) {
            notifyPlayerStateChanged(5)
        }

        if (state == 2 && !playWhenReady) {
            notifyPlayerStateChanged(3)
        }
    }

    // 0: io error, 1: decode error, 2: other
    private fun exoErrorToType(error: ExoPlaybackException) : Int {
        // Source errors map to 0 (io), renderer errors to 1 (decode), and anything else to 2.
        return when (error.type) {
            ExoPlaybackException.TYPE_SOURCE -> 0
            ExoPlaybackException.TYPE_RENDERER -> 1
            else -> 2
        }
    }

    override fun onPlayerError(error: ExoPlaybackException) {
        if (ExoPlayerLog.logEnable) {
            ExoPlayerLog.d("onPlayerError $error")
        }

        listener?.onError(exoErrorToType(error), error)
    }

    private fun notifySeekProcessed() {
        // True only when the seek parameters equal EXACT. With exactSeek off they are
        // CLOSEST_SYNC, so this reports false.
        val isEntireSourceSeeked = simpleExoPlayer?.seekParameters == SeekParameters.EXACT
        listener?.onSeekComplete(isEntireSourceSeeked)
    }

    override fun onRenderedFirstFrame() {
        // Reported only once per open, because reset and initExoPlayer clear the flag. If it
        // arrives while state is ready or opening, notifyPlayerStateChanged delivers it later.
        if (!isFirstFrameRendered) {
            isFirstFrameRendered = true
            if (state > 1) {
                listener?.onVideoRenderedFirstFrame()
            }
        }
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        listener?.onVideoSizeChanged(videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio)
    }

    private fun checkIsLoop(reason:Int, oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo): Boolean {
        val player = simpleExoPlayer?: return false
        // check multi items loop
        if (player.repeatMode == Player.REPEAT_MODE_ALL && player.mediaItemCount > 1
                && oldPosition.windowIndex == player.mediaItemCount - 1
                && newPosition.windowIndex == 0) {
            return true
        }
        // check single item loop
        if ((player.repeatMode == Player.REPEAT_MODE_ONE || player.repeatMode == Player.REPEAT_MODE_ALL && player.mediaItemCount == 1)
                && reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
            return true
        }
        return false
    }

    override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            ExoPlayerLog.d("onPositionDiscontinuity DISCONTINUITY_REASON_SEEK ${oldPosition.positionMs} ${newPosition.positionMs}")
            // Every seek discontinuity is reported as a completed seek.
            notifySeekProcessed()
        }

        if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
            // For example, with repeat index 2, the automatic move from item 1 to item 2 switches
            // the player to repeat-one, so item 2 then plays over and over.
            if (simpleExoPlayer?.repeatMode != Player.REPEAT_MODE_ONE && newPosition.windowIndex == repeatMediaItemIndex) {
                simpleExoPlayer?.repeatMode = Player.REPEAT_MODE_ONE
            }
        }
        ExoPlayerLog.d("onPositionDiscontinuity $reason ${newPosition.windowIndex}")
        // Runs after the repeat-mode switch above, so a transition that has just enabled
        // repeat-one is checked under the new mode.
        if (checkIsLoop(reason, oldPosition, newPosition)) {
            ExoPlayerLog.d("onPositionDiscontinuity loop $reason" )
            loopCount++
            listener?.onLoopRestart(loopCount)
        }
    }
}
