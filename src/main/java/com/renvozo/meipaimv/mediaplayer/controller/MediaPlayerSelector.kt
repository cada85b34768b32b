package com.renvozo.meipaimv.mediaplayer.controller

import android.app.Activity
import com.google.android.exoplayer2.Player
import com.renvozo.lib.videocache3.main.VideoResolution
import com.renvozo.meipaimv.mediaplayer.controller.exo.ExoPlayerFactory
import com.renvozo.meipaimv.mediaplayer.controller.exo.MTExoPlayer
import com.renvozo.meipaimv.mediaplayer.util.VideoPlayerLog
import com.renvozo.mtplayer.MTMediaPlayer
import com.renvozo.mtplayer.PlayStatisticsFetcher

/**
 * Wraps either an MTMediaPlayer or an MTExoPlayer together with the MediaPlayerController that
 * owns it, and gives callers one set of playback queries and actions whatever engine is loaded;
 * each method checks the ExoPlayer reference first and the MTMediaPlayer reference second.
 */
class MediaPlayerSelector {

    /**
     * MTMediaPlayer engine; null when this selector holds an ExoPlayer or after destroyMediaPlayer
     * has run.
     */
    private var defaultPlayer: MTMediaPlayer? = null
    private var controller: MediaPlayerController? = null
    /**
     * ExoPlayer engine, reached through doAction in most methods; cleared to null inside
     * destroyMediaPlayer once the player is released.
     */
    private var exoPlayer: MTExoPlayer? = null
    /**
     * Only used by destroyMediaPlayer, which gives up audio focus after the engines are torn down.
     */
    private var audioFocusManager: AudioFocusManager? = null


    public fun setAudioFocusManager(audioFocusManager: AudioFocusManager?) {
        this.audioFocusManager = audioFocusManager
    }

    /**
     * 播放器状态 log
     */
    fun getPlayerState(): String? {
        return controller?.playerStateLog
    }

    fun getVideoDecoderType(): Int {
        // Falls back to 0 when no controller is set.
        return this.controller?.videoDecoderType ?: 0
    }

    fun getMTMediaPlayer(): MTMediaPlayer? {
        return defaultPlayer
    }

    fun getExoPlayer(): MTExoPlayer? {
        return exoPlayer
    }

    fun setMTMediaPlayer(mtMediaPlayer: MTMediaPlayer?) {
        this.defaultPlayer = mtMediaPlayer
    }

    /**
     * Replacing the reference does not release the old ExoPlayer; call destroyMediaPlayer first if
     * one was attached.
     */
    fun setExoPlayer(exoPlayer: MTExoPlayer?) {
        this.exoPlayer = exoPlayer
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "setExoPlayer -> exoPlayer= ${this.exoPlayer}")
        }
    }

    fun setController(con: MediaPlayerController) {
        this.controller = con
    }

    constructor(mtMediaPlayer: MTMediaPlayer?, mpc: MediaPlayerController) {
        this.defaultPlayer = mtMediaPlayer
        this.controller = mpc
        this.audioFocusManager = audioFocusManager
    }

    constructor(exoPlayer: MTExoPlayer?, mpc: MediaPlayerController) {
        this.exoPlayer = exoPlayer
        this.controller = mpc
        this.audioFocusManager = audioFocusManager
    }


    /**
     * ExoPlayer identity wins; with no engine at all the result is 0, so a caller holding 0 as a
     * saved hash will match an empty selector in comparePlayerInstance.
     */
    fun getPlayerHashCode(): Int {
        return exoPlayer?.hashCode() ?: (defaultPlayer?.hashCode() ?: 0)
    }

    /**
     * Pausing ExoPlayer only clears playWhenReady, so it stays prepared and can resume by setting
     * it again; the MTMediaPlayer gets an explicit pause call.
     */
    fun pause() {
        this.exoPlayer?.doAction { exoPlayer ->
            exoPlayer.playWhenReady = false
        }
        this.defaultPlayer?.also {
            it.pause()
        }
    }


    /**
     * Both engines are detached from their proxy bridge before being released or stopped, and
     * audio focus is released last, after the players are gone.
     */
    fun destroyMediaPlayer(stateReceiver: MediaPlayerStateReceiver) {
        // Detach runs outside doAction, so it is attempted even if doAction skips its block.
        exoPlayer?.let {
            ProxyExoPlayerBridge.detachProxyPlayer(it)
        }
        this.exoPlayer?.doAction { exoPlayer ->
            ExoPlayerFactory.releaseExoPlayer(exoPlayer)
            this.exoPlayer = null
        }
        this.defaultPlayer?.also {
            ProxyMTPlayerBridge.detachProxyPlayer(it)
            // Stop comes before DefaultMediaPlayerController.destroyMediaPlayer so playback has
            // halted before the instance is destroyed and the stateReceiver is handed over.
            it.stop()
            DefaultMediaPlayerController.destroyMediaPlayer(defaultPlayer!!, stateReceiver)
            defaultPlayer = null
        }
        audioFocusManager?.releaseFocus()
    }

    /**
     * Both branches write the same variable, so if both engines were set the MTMediaPlayer answer
     * would overwrite the ExoPlayer one; the same pattern holds for the duration, position, buffer
     * and rate getters below.
     */
    fun isBuffering(): Boolean {
        var isBuffering = false
        exoPlayer?.doAction {
            isBuffering = it.playbackState == Player.STATE_BUFFERING
        }
        defaultPlayer?.let {
            isBuffering = it.isBuffering
        }
        return isBuffering
    }


    /**
     * Returns 0 when no engine is set or the ExoPlayer block does not run.
     */
    fun getDuration(): Long {
        var durations = 0L
        exoPlayer?.doAction {
            durations = it.duration
        }
        defaultPlayer?.let {
            durations = it.duration
        }
        return durations
    }

    fun getCurrentPosition(): Long {
        var pos = 0L
        exoPlayer?.doAction {
            pos = it.currentPosition
        }
        defaultPlayer?.let {
            pos = it.currentPosition
        }
        return pos
    }

    /**
     * ExoPlayer reports its total buffered duration, while MTMediaPlayer reports cachedDurationMs
     * from its PlayStatisticsFetcher.
     */
    fun getBufferedDuration(): Long {
        var pos = 0L
        exoPlayer?.doAction {
            pos = it.totalBufferedDuration
        }
        defaultPlayer?.let {
            val fetcher: PlayStatisticsFetcher = it.playStatisticsFetcher
            pos = fetcher.cachedDurationMs
        }
        return pos
    }

    fun getPlaybackRate(): Float {
        // Starts at 1f so an empty selector reports normal speed instead of 0.
        var rate = 1f
        exoPlayer?.doAction {
            rate = it.playbackParameters.speed
        }
        defaultPlayer?.let {
            rate = it.playbackRate
        }
        return rate
    }

    /**
     * Unlike the getters above, this uses an elvis chain, so the ExoPlayer value is taken when
     * that player exists and the MTMediaPlayer is consulted only otherwise; 0 when neither is
     * present.
     */
    fun getVideoWidth(): Int {
        return exoPlayer?.let {
            it.videoWidth
        } ?: defaultPlayer?.let {
            defaultPlayer?.videoWidth
        } ?: 0
    }

    fun getVideoHeight(): Int {
        return exoPlayer?.let {
            it.videoHeight
        } ?: defaultPlayer?.let {
            defaultPlayer?.videoHeight
        } ?: 0
    }

    /**
     * Only ExoPlayer needs a manual buffered-duration refresh; with only an MTMediaPlayer this
     * does nothing.
     */
    fun updateBufferedDuration() {
        exoPlayer?.let {
            it.updateBufferedDuration()
        }
    }

    /**
     * Reads from the selector passed in, not from this instance; the MTMediaPlayer is checked only
     * when that selector has no ExoPlayer, so an ExoPlayer that is set decides the result alone.
     */
    fun isPlaying(selector: MediaPlayerSelector): Boolean {
        var isPlaying = false
        if (selector.getExoPlayer() != null) {
            selector.getExoPlayer()?.doAction {
                isPlaying = it.isPlaying
            }
        } else {
            selector.getMTMediaPlayer()?.let {
                isPlaying = it.isPlaying
            }
        }
        return isPlaying
    }

    fun getVideoResolution(): VideoResolution? {
        return controller?.currentVideoResolution()
    }


    /**
     * Pushes the current engine state to remoteReceiver, and does nothing unless the controller
     * still holds a selector.
     */
    fun setStateReceiverState(
            controller: CommonPlayerController<MediaPlayerController>,
            remoteReceiver: MediaPlayerStateReceiver
    ) {
        val stateReceiver = controller.getStateReceiver()
        if (controller.getMediaPlayerSelector() != null) {
            // For ExoPlayer the controller's own state receiver forwards its state to
            // remoteReceiver instead of a code being computed here.
            getExoPlayer()?.also {
                stateReceiver.onReceive(remoteReceiver)
            }
            // For MTMediaPlayer the playState is mapped to a receiver code, e.g. playState 5
            // (logged PS_PLAY) leads to onReceive(6) and 3 (PS_PAUSE) to onReceive(10); states not
            // listed send nothing.
            getMTMediaPlayer()?.also { mtMediaPlayer ->
                when (mtMediaPlayer.playState) {
                    0 -> {
                        if (VideoPlayerLog.isOpen()) {
                            VideoPlayerLog.i(LOG_TAG, "PS_READY")
                        }
                        remoteReceiver.onReceive(2)
                    }
                    6 -> {
                        if (VideoPlayerLog.isOpen()) {
                            VideoPlayerLog.i(LOG_TAG, "PS_CLOSING")
                        }
                        remoteReceiver.onReceive(0)
                    }
                    1 -> {
                        if (VideoPlayerLog.isOpen()) {
                            VideoPlayerLog.i(LOG_TAG, "PS_OPENING")
                        }
                        remoteReceiver.onReceive(1)
                    }
                    5 -> {
                        if (VideoPlayerLog.isOpen()) {
                            VideoPlayerLog.i(LOG_TAG, "PS_PLAY")
                        }
                        remoteReceiver.onReceive(6)
                    }
                    3 -> {
                        if (VideoPlayerLog.isOpen()) {
                            VideoPlayerLog.i(LOG_TAG, "PS_PAUSE")
                        }
                        remoteReceiver.onReceive(10)
                    }
                    else -> {

                    }
                }
            }

        }
    }

    /**
     * Same ExoPlayer-first order as getPlayerHashCode, so the text names the engine whose hash is
     * compared.
     */
    override fun toString(): String {
        if (exoPlayer != null) {
            return "exoPlayer: $exoPlayer"
        }
        if (defaultPlayer != null) {
            return "defaultPlayer: $defaultPlayer"
        }
        return "null"
    }

    companion object {
        /**
         * Shared by every log call in this class, including comparePlayerInstance.
         */
        private const val LOG_TAG = "ExoPlayerController_d"

        /**
         * 比较播放器实例是否一致
         *
         * @param controller      比较是否是相同实例
         * @param sContext        上下文的hashcode
         * @param sPlayerHashCode 播放器的 hashcode
         */
        fun comparePlayerInstance(controller: MediaPlayerController, sContext: Int, sPlayerHashCode: Int): Boolean {
            // Resolves the CommonPlayerController behind the given controller: a dispatch proxy is
            // unwrapped, the two concrete controllers are cast directly, and any other type yields
            // null.
            val commonPlayerController: CommonPlayerController<MediaPlayerController>? = when (controller) {
                is DispatchProxyPlayerController -> controller.commonPlayerController
                is DefaultMediaPlayerController -> controller as CommonPlayerController<MediaPlayerController>
                is ExoPlayerController -> controller as CommonPlayerController<MediaPlayerController>
                else -> null
            }

            if (commonPlayerController == null) {
                if (VideoPlayerLog.isOpen()) {
                    VideoPlayerLog.w(LOG_TAG, "comparePlayerInstance failed! MediaPlayerController is null ")
                }
                return false
            }
            val compareResult: Boolean
            // When a player view is bound, both the view's context hash and the player hash must
            // match; otherwise only the player hash is compared and sContext is ignored.
            if (commonPlayerController.getMediaPlayerView() != null && commonPlayerController.getMediaPlayerView()?.getBindPlayerView() != null) {
                val currentContext = commonPlayerController.getMediaPlayerView()?.getBindPlayerView()?.context
                // A missing context counts as hash -1. Example: context hash 42, sContext 42,
                // selector hash 7 and sPlayerHashCode 7 give true.
                compareResult = (currentContext?.hashCode() ?: -1) == sContext
                        && commonPlayerController.getMediaPlayerSelector() != null
                        && commonPlayerController.getMediaPlayerSelector()?.getPlayerHashCode() == sPlayerHashCode
                if (VideoPlayerLog.isOpen()) {
                    VideoPlayerLog.i(LOG_TAG, "comparePlayerInstance begin ! currentContext is $currentContext")
                }
                // A match on a finishing Activity is still reported as false, so a player tied to
                // a closing screen is not treated as the same instance.
                if (currentContext != null && compareResult && (currentContext as? Activity)?.isFinishing == true) {
                    return false
                }
                if (VideoPlayerLog.isOpen()) {
                    // These logs only describe the mismatch; the result is already fixed above.
                    if (!compareResult) {
                        VideoPlayerLog.i(LOG_TAG, "comparePlayerInstance false !(1)context.hashCode()=" + currentContext?.hashCode() + ",sContext=" + sContext)
                        if (commonPlayerController.getMediaPlayerSelector()?.getMTMediaPlayer() != null || commonPlayerController.getMediaPlayerSelector()?.getExoPlayer() != null) {
                            VideoPlayerLog.i(LOG_TAG, "comparePlayerInstance false !(2)getMediaPlayerHashCode=" + commonPlayerController.getMediaPlayerSelector()?.getPlayerHashCode() + ",sPlayerHashCode=" + sPlayerHashCode)
                        }
                    } else {
                        VideoPlayerLog.i(LOG_TAG, "comparePlayerInstance true !")
                    }
                }
            } else {
                // Example: no bound view, selector hash 7 and sPlayerHashCode 7 give true whatever
                // sContext is.
                val compareWithoutContext = commonPlayerController.getMediaPlayerSelector() != null && commonPlayerController.getMediaPlayerSelector()?.getPlayerHashCode() == sPlayerHashCode
                if (VideoPlayerLog.isOpen()) {
                    VideoPlayerLog.i(LOG_TAG, "comparePlayerInstance begin !")
                }
                if (!compareWithoutContext) {
                    if (VideoPlayerLog.isOpen()) {
                        // The value logged as context here is the controller's own hash, not a
                        // view context.
                        VideoPlayerLog.i(LOG_TAG, "comparePlayerInstance false !(1)context.hashCode()=" + controller.hashCode() + ",sContext=" + sContext)
                        if (commonPlayerController.getMediaPlayerSelector()?.getMTMediaPlayer() != null || commonPlayerController.getMediaPlayerSelector()?.getExoPlayer() != null) {
                            VideoPlayerLog.i(LOG_TAG, "comparePlayerInstance false !(2)getMediaPlayerHashCode=" + commonPlayerController.getMediaPlayerSelector()?.getPlayerHashCode() + ",sPlayerHashCode=" + sPlayerHashCode)
                        }
                    }
                } else {
                    if (VideoPlayerLog.isOpen()) {
                        VideoPlayerLog.i(LOG_TAG, "comparePlayerInstance true !")
                    }
                }
                // Assigned once per branch so compareResult is definitely set before the final log
                // and return.
                compareResult = compareWithoutContext
            }
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d(LOG_TAG, "comparePlayerInstance -> compareResult= " + compareResult)
            }
            return compareResult
        }
    }
}
