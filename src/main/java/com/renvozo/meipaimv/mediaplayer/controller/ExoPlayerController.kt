/*
 * Drives one ExoPlayer-based playback session behind the MediaPlayerController interface. On each
 * prepare it builds a media source factory and a fresh SimpleExoPlayer, wraps it in MTExoPlayer,
 * and takes player callbacks through OnExoVideoListener and surface callbacks through
 * OnSurfaceValidCallback. Playback state is kept as bit flags in mStateReceiver; each callback
 * reads, clears and appends those bits before sending an event through the notifier of
 * InnerListenerManagerImpl. The usual order is setDataSource, then start(), which calls
 * prepareAsync(). Preparation may wait for a visible view and a surface and resume in
 * onSurfaceTextureAvailable, then runs through onPlayerPrepared and onPlayerFirstFrameRendered,
 * which start the progress handler. Errors may trigger one in-place retry through _restart, while
 * stop(), reset(), _stop() and _reset() release the player and install a fresh state receiver.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.text.TextUtils
import android.util.Log
import android.view.TextureView
import android.view.View
import androidx.collection.SparseArrayCompat
import com.danikula.videocache.BitrateNotFoundException
import com.danikula.videocache.OnProxyErrorCallback
import com.danikula.videocache.SourceChangedException
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceFactory
import com.renvozo.chaos.ChaosCoreService
import com.renvozo.lib.videocache3.main.VideoResolution
import com.renvozo.meipaimv.mediaplayer.controller.exo.ExoEventUtils
import com.renvozo.meipaimv.mediaplayer.controller.exo.ExoPlayerFactory
import com.renvozo.meipaimv.mediaplayer.controller.exo.MTExoPlayer
import com.renvozo.meipaimv.mediaplayer.controller.exo.OnExoVideoListener
import com.renvozo.meipaimv.mediaplayer.listener.ListenerManager
import com.renvozo.meipaimv.mediaplayer.listener.OnPlayProgressListener
import com.renvozo.meipaimv.mediaplayer.listener.OnSurfaceValidCallback
import com.renvozo.meipaimv.mediaplayer.model.GlobalMTPlayerRefManager
import com.renvozo.meipaimv.mediaplayer.model.PlayerUrlDataSource
import com.renvozo.meipaimv.mediaplayer.model.UrlDataSource
import com.renvozo.meipaimv.mediaplayer.model.VideoQualityStatistics
import com.renvozo.meipaimv.mediaplayer.setting.MediaPlayerOption
import com.renvozo.meipaimv.mediaplayer.statistics.PlayerUrlStatistics
import com.renvozo.meipaimv.mediaplayer.util.MediaPlayerAppUtils
import com.renvozo.meipaimv.mediaplayer.util.VideoPlayerLog
import com.renvozo.meipaimv.mediaplayer.view.MediaPlayerView
import com.renvozo.meipaimv.mediaplayer.view.VideoProgressHandler
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.max

/**
 * Construction, in the init block at the end of the class, rejects an Activity context with
 * IllegalArgumentException and sets mType to 1 when no player view is given. It also registers
 * this controller as the view's surface callback. The MTExoPlayer wrapper exists from the start,
 * but it holds no SimpleExoPlayer until prepareAsync runs initMediaPlayer.
 */
class ExoPlayerController(private val context: Context,
                          playerView: MediaPlayerView?) : MediaPlayerController, OnSurfaceValidCallback, CommonPlayerController<MediaPlayerController>, OnExoVideoListener {

    /**
     * Rebuilt by initMediaSource on every prepareAsync and reused by onSurfaceTextureAvailable and
     * switchMediaSource to create media sources; both prepare paths check it for null before
     * creating a source.
     */
    private var mMediaSourceFactory: MediaSourceFactory? = null
    /**
     * setPlayerNull sets it to null and initMediaPlayer then builds a new wrapper.
     * setMediaPlayerSelector replaces it with the selector's wrapper when that wrapper is
     * non-null. releaseExoPlayer keeps the wrapper and only detaches its player instance.
     */
    private var mtExoPlayer: MTExoPlayer? = MTExoPlayer(this)
    /**
     * Non-null only after setResumeToPlaySupport(true), which isResumeSupported also calls with
     * its own result; stop() consults it to choose between suspending and releasing.
     */
    private var mMediaPlayerResume: MediaPlayerResume? = null
    private var mDataSource: PlayerUrlDataSource? = null
    private var mSmoothSeeking: Boolean = false
    /**
     * Applied to the player as EXACT or CLOSEST_SYNC seek parameters in onPlayerPrepared and
     * setExactSeekEnable; _reset and _stop put it back to true without touching any player.
     */
    private var mExactSeek: Boolean = false
    /**
     * Holds the unappliedRotationDegrees from the last onPlayerSizeChanged and is returned by
     * getVideoRotation.
     */
    private var mVideoRotation: Int = 0
    /**
     * When true, start() rebuilds the state around value 2 and prepareAsync may prepare again even
     * if isPrepared() is true; release() sets it back to false.
     */
    private var mFromDifferentPlayer: Boolean = false
    private var mLiveStreamType: Boolean = false
    /**
     * Pending seek position. seekTo stores it when the player cannot seek yet, onPlayerPrepared
     * replays it through seekTo, and a seek that reaches the player resets it to 0, as do _reset
     * and _stop.
     */
    private var mSeekTo: Long = 0
    private var mPlayerView: MediaPlayerView? = playerView


    /**
     * mPlayerSelector is set to null by releaseExoPlayer and setPlayerNull, but
     * originPlayerSelector keeps the last selector so isPlayingInBackground can still query
     * GlobalMTPlayerRefManager with it.
     */
    private var mPlayerSelector: MediaPlayerSelector? = null
    private var originPlayerSelector: MediaPlayerSelector? = null
    /**
     * Registered with ChaosCoreService under the data source's original url in setDataSource and
     * unregistered in _stop when releasing.
     */
    private val mErrorCallback: ErrorCallback
    /**
     * Written by ErrorCallback when the proxy reports an error; onPlayerError sets it back to null
     * for BitrateNotFoundException and SourceChangedException, and _stop sets it to null on
     * release.
     */
    private var mProxyError: Throwable? = null
    private var mPlayerOption: MediaPlayerOption? = null
    /**
     * A var because _reset and _stop replace it with a new InnerMediaPlayerStateReceiver, so other
     * objects must not keep the instance returned by getStateReceiver across a stop.
     */
    private var mStateReceiver: MediaPlayerStateReceiver = InnerMediaPlayerStateReceiver()
    private val mNotifier = InnerListenerManagerImpl()
    /**
     * Created on demand in startVideoProgressThread and set to null in stopVideoProgressThread, so
     * each play after a stop gets a new handler.
     */
    private var mVideoProgressHandler: VideoProgressHandler? = null
    private val mProgressListener = ProgressListenerImpl(this)
    /**
     * mPlayedCount grows once per onComplete that is not ignored; release() resets it and
     * mStartPlayProgress to 0.
     */
    private val mPlayedCount = AtomicInteger(0)
    private val mStartPlayProgress = AtomicInteger(0)
    private val mVideoQualityStatistics: VideoQualityStatistics = VideoQualityStatistics()
    /**
     * Wall-clock time taken when prepare begins, used only to log the prepare duration in
     * onPlayerPrepared.
     */
    private var prepareTimeTrace = 0L
    private val audioFocusManager: AudioFocusManager

    private var mPlaybackRate: Float = 1.0f
    private var mPlaybackPitch: Float = 1.0f
    /**
     * 0 maps to REPEAT_MODE_ONE, while 1 and 2 both map to REPEAT_MODE_OFF. onComplete tells 1 and
     * 2 apart: 1 seeks to 0 before pausing, 2 pauses where playback ended.
     */
    private var mLoopMode: Int = 1
    /**
     * initOptions can only raise this value: a "max-buffer-size" of 16 MB replaces the 8 MB
     * default, while 4 MB leaves it unchanged.
     */
    private var mBufferSize: Long = 8 * 1024 * 1024 // 8M
    /**
     * initOptions keeps this 20000 default only when no option is set. With an option present but
     * no "timeout" key it becomes MIN_TIMEOUT, 10000, and any value below MIN_TIMEOUT is raised to
     * it.
     */
    private var mConnectTimeout: Long = 20000L
    private var mReadTimeout: Long = MIN_TIMEOUT
    private var isPlayedOnce: Boolean = false
    /**
     * Last playback state seen in STATE_ENDED handling, used to skip a repeated ENDED once
     * playback is complete; _stop resets it to -1.
     */
    private var lastPlayState = -1

    /**
     * Key into the data source's urlToPlayMap. findUrlToPlay changes it to the first entry's key
     * when the map has no url for it.
     */
    private var mVideoResolution: VideoResolution = VideoResolution.VIDEO_720
    private var audioFocusControlEnable: Boolean = true
    private var mType = 0
    /**
     * Incremented by _restart and capped by MAX_RETRY_COUNT; stop(), and onPlayerPrepared through
     * resetRetryCount, set it back to 0.
     */
    private var currentRetryToPlayCount = 0

    /**
     * 重设MediaPlayerOption
     */
    override fun setMediaPlayerOption(option: MediaPlayerOption?) {
        // Only stores the option; it is read by initOptions on the next prepareAsync or
        // switchMediaSource, not by the running player.
        mPlayerOption = option
    }

    /**
     * Reads integer player parameters stored under key 4 of the option's long map. With no option
     * set it builds a default one and returns at once, so buffer size, seek mode, stream type and
     * timeouts keep their current values.
     */
    private fun initOptions() {
        if (mPlayerOption == null) {
            mPlayerOption = MediaPlayerOption.Builder().build()
            return
        }
        val paramsLongMap: SparseArrayCompat<HashMap<String, Long>>? = mPlayerOption?.getmParamsLongMap()
        paramsLongMap?.run {
            // A missing key gives 0, which can never exceed mBufferSize, so the buffer stays at
            // its current size.
            val bSize: Long = get(4)?.get("max-buffer-size") ?: 0L
            if (bSize > mBufferSize) {
                mBufferSize = bSize
            }
            val exactSeek = get(4)?.get("exact-seek")
            // Only the exact value 1 enables the flag; a missing key or any other number disables
            // it, replacing whatever setExactSeekEnable stored earlier.
            mExactSeek = exactSeek != null && 1L == exactSeek
            val realtime = get(4)?.get("realtime-stream")
            mLiveStreamType = realtime != null && 1L == realtime
            val timeout: Long = get(4)?.get("timeout") ?: MIN_TIMEOUT
            // Example: "timeout" 5000 becomes 10000, 30000 is kept, and a missing key gives 10000.
            mConnectTimeout = if (timeout >= MIN_TIMEOUT) timeout else MIN_TIMEOUT
        }
        mPlayerOption?.getmParamsStringMap()
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.w(LOG_TAG, "initOptions() -> mPlayerOption=$mPlayerOption")
        }
    }

    /**
     * Needs mMediaSourceFactory to be non-null, which prepareAsync makes sure of by calling
     * initMediaSource first. A new SimpleExoPlayer is created on every call and then receives the
     * stored loop mode, playback parameters and the view's surface, so these settings survive a
     * stop and a later prepare.
     */
    private fun initMediaPlayer() {
        val oldMediaPlayer: SimpleExoPlayer? = ExoPlayerFactory.createExoPlayer(
            context,
            mMediaSourceFactory!!
        )
        // Rebuilds the wrapper when setPlayerNull has cleared it, so the new player always has a
        // holder.
        if (mtExoPlayer == null) {
            mtExoPlayer = MTExoPlayer(this)
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.e(LOG_TAG, "MTExoPlayer is null, recreate")
            }
        }
        mtExoPlayer?.setExoPlayerInstance(oldMediaPlayer)

        // mExactSeek was set directly by initOptions, so this call usually sees no change and does
        // nothing; the seek mode reaches the new player in onPlayerPrepared.
        setExactSeekEnable(mExactSeek)

        // Points the selector, new or reused, at the current wrapper and this controller.
        checkInitPlayerSelector()

        mtExoPlayer?.doAction { player ->
            if (mLoopMode == 0) {
                player.repeatMode = Player.REPEAT_MODE_ONE
            } else if (mLoopMode == 1) {
                player.repeatMode = Player.REPEAT_MODE_OFF
            } else if (mLoopMode == 2) {
                player.repeatMode = Player.REPEAT_MODE_OFF
            }
        }
        // Both values must be positive; setPlaybackRate already refuses rates of 0 or less.
        mtExoPlayer?.doAction { player ->
            if (mPlaybackRate > 0 && mPlaybackPitch > 0) {
                player.playbackParameters = PlaybackParameters(mPlaybackRate, mPlaybackPitch)
            }
        }
        // If the surface is not yet available, onSurfaceTextureAvailable sets it again once it is.
        mtExoPlayer?.doAction { player ->
            mPlayerView?.setSurface(player)
        }
    }

    /**
     * The url is only logged. Options are re-read first so the factory is built with the timeouts
     * from the current MediaPlayerOption.
     */
    private fun initMediaSource(url: String) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.e(
                LOG_TAG,
                "initMediaSource:   url=$url"
            )
        }
        // Must run before building the factory, because it updates mConnectTimeout.
        initOptions()
        mMediaSourceFactory = ExoPlayerFactory.initMediaSource(context, mConnectTimeout, mReadTimeout)
    }

    /**
     * Called by prepareAsync after the player is created; unRegisterListeners undoes the same
     * three registrations.
     */
    override fun registerListeners() {
        mPlayerView?.addOnSurfaceValidCallback(this)
        mtExoPlayer?.onBindVideoListener(this)
        mtExoPlayer?.registerListeners()
    }

    override fun unRegisterListeners() {
        mPlayerView?.removeOnSurfaceValidCallback(this)
        mtExoPlayer?.unRegisterListeners()
        mtExoPlayer?.unbindVideoListener()
    }

    /**
     * Every event this controller raises goes through this notifier, which comes from mNotifier.
     */
    override fun getNotifier(): Notifier {
        return mNotifier.getNotifier()
    }

    override fun getResumeDataBundle(): SSDataStore? {
        if (getResumeController() == null) {
            return null
        }
        return getResumeController()?.getResumeDataBundle()
    }

    /**
     * Appends bit 32 and raises a buffer-start event; both are skipped while a smooth seek is
     * running, so seeking does not show as buffering.
     */
    override fun startBuffer(current: Long, doStatistics: Boolean) {
        if (!mSmoothSeeking) {
            mStateReceiver.append(32)
            mNotifier.getNotifier().notifyOnBufferStart(current, doStatistics)
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d(LOG_TAG, "//// notifyOnBufferStart ...")
            }
        }
    }

    /**
     * Clears the bit 32 that startBuffer set and the progress handler's buffer flags before
     * raising buffer-end, again only outside a smooth seek.
     */
    override fun stopBuffer(doStatistics: Boolean) {
        if (!mSmoothSeeking) {
            mStateReceiver.clearMask(32)
            mVideoProgressHandler?.clearBufferFlags()
            mNotifier.getNotifier().notifyOnBufferEnd(doStatistics)
        }
    }

    /**
     * Called from onPlayerStateChanged on STATE_ENDED, through onPlayerComplete. An already
     * complete state makes it return at once, so a repeated end event is not counted twice. With
     * loop mode 0 it notifies completion and restarts playback unless paused or a loop interceptor
     * intervenes; any other mode pauses at the end.
     */
    override fun onComplete() {

        if (isComplete()) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.w(LOG_TAG, " //// onCompletion ignore ")
            }
            return
        }
        mVideoProgressHandler?.complete()
        isPlayedOnce = true
        mPlayedCount.getAndAdd(1)
        // Ends any buffer-start that is still open, without statistics, before completion is
        // reported.
        if (isBuffering()) {
            stopBuffer(false)
        }

        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(
                LOG_TAG,
                " //// onCompletion playCount is " + mPlayedCount.get() + ", LoopMode=" + mLoopMode
                        + ", state ->" + mStateReceiver.outputToLog()
            )
        }

        // Modes 1 and 2: bit 4 is cleared and the player paused before completion is reported.
        // Only mode 1 rewinds to 0, so a later start() resumes from the beginning.
        if (mLoopMode != 0) {
            mStateReceiver.clearMask(4)
            if (mLoopMode == 1) {
                seekTo(0, false)
            }
            pause()
            mStateReceiver.append(16)
            mNotifier.getNotifier().notifyOnComplete()
            return
        }
        // A loop interceptor that returns true leaves the state completed and skips the restart.
        if (getListenerManager().getVideoLoopInterceptor()?.intercept() == true) {
            // 拦截循环播放
            mStateReceiver.append(16)
            mNotifier.getNotifier().notifyOnComplete()
            return
        }
        mStateReceiver.append(16)
        mNotifier.getNotifier().notifyOnComplete()

        // When not paused, the completion bit 16 is cleared again and a start event raised with
        // the replay flag true; mType 0 raises the video event, any other value the audio event,
        // before start() resumes the player.
        if (!isPaused()) {
            mStateReceiver.clearMask(16)
            if (mType == 0) {
                val firstPlay = mStateReceiver.isFirstPlay()
                if (VideoPlayerLog.isOpen()) {
                    VideoPlayerLog.d(
                        LOG_TAG,
                        "notifyVideoStarted firstPlay?" + firstPlay
                    )
                }
                mNotifier.getNotifier().notifyVideoStarted(mStateReceiver.isFirstPlay(), true)
            } else
                mNotifier.getNotifier().notifyAudioStarted(mStateReceiver.isFirstPlay(), true)
            start()
        }
    }

    /**
     * timeBegin is not read. The start time comes from mSeekTo and the player's position,
     * whichever is larger: with mSeekTo 5000 and position 0 the handler starts at 5000. An
     * existing handler is kept and only given the current selector before it is started.
     */
    override fun startVideoProgressThread(timeBegin: Long) {
        if (mVideoProgressHandler == null) {
            var time = mSeekTo
            mtExoPlayer?.doAction {
                time = max(mSeekTo, it.currentPosition)
            }
            mVideoProgressHandler = VideoProgressHandler(mPlayerSelector, time)
            mVideoProgressHandler!!.setPlayProgressListener(mProgressListener)
        }
        mVideoProgressHandler?.updatePlayerInstance(mPlayerSelector)
        mVideoProgressHandler?.start()
    }

    override fun pauseVideoProgressThread() {
        mVideoProgressHandler?.pause()
    }

    /**
     * The listeners are detached before stop() so the handler raises no more progress or buffer
     * events, and setting the field to null makes the next start create a new handler.
     */
    override fun stopVideoProgressThread() {
        mVideoProgressHandler?.run {
            setPlayProgressListener(null)
            setOnBufferListener(null)
            stop()
        }
        mVideoProgressHandler = null
    }


    /**
     * Runs a chain of checks in order. A missing data source, a destroying state, a play-condition
     * interceptor, a pending surface and an already playing state each end the call. A stopped
     * controller then goes through prepareAsync, a completed one rewinds to 0, and a prepared one
     * resumes through playWhenReady. playWhenReady is set false when MediaPlayerAppUtils.isHome
     * reports true, so playback does not begin in that case.
     */
    override fun start() {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.i(
                LOG_TAG,
                "----- start() mFromDifferentPlayer=$mFromDifferentPlayer , mStateReceiver:" + mStateReceiver.outputToLog() + ",source = $mDataSource----" + "\n callStack=" + Log.getStackTraceString(
                    Throwable()
                )
            )
        }

        val hasRendered = mStateReceiver.hasRendered()
        // When mFromDifferentPlayer is true, the state is rebuilt around value 2 with bits 32, 1
        // and 16 removed. The 4096 bit is appended again when hasRendered() was true, carrying it
        // across onReceive.
        if (mFromDifferentPlayer) {
            mStateReceiver.clearMask(32)
            mStateReceiver.clearMask(1)
            mStateReceiver.clearMask(16)
            mStateReceiver.onReceive(2)
            if (hasRendered) {
                mStateReceiver.append(4096)
            }
        }

        if (mDataSource == null) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.w(LOG_TAG, " //// start() failed ! mDataSource is null !")
            }
            return
        }

        if (mStateReceiver.isDestroying()) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.w(LOG_TAG, " //// start() failed ! is destroying !")
            }
            return
        }

        if (getListenerManager().getCheckPlayConditionInterceptor()?.intercept(this) == true) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.w(LOG_TAG, " //// start() failed ! CheckPlayConditionInterceptor intercept !")
            }
            return
        }

        // Bit 1024 records that start was asked for during preparation; pause() removes it in the
        // same situation.
        if (isPreparing()) {
            this.mStateReceiver.append(1024)
        }

        // Focus is requested before the surface and playing checks, so it is asked for even when
        // start() then returns early.
        if (audioFocusControlEnable) {
            audioFocusManager.requestFocus()
        }
        // State 2048 on its own is what prepareAsync leaves when it defers for a surface; the
        // start request is recorded and onSurfaceTextureAvailable finishes the prepare.
        if (isPlayerViewVisible() && mStateReceiver.getCurrentState() == 2048) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.v(LOG_TAG, " //// wait surface available ")
            }
            this.mStateReceiver.append(1024)
            return
        }

        if (isPlaying()) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.w(LOG_TAG, " ////  start() failed ! already playing.")
            }
            return
        }

        // Stopped means idle, destroying, or a state equal to 4096 alone. A PrepareException from
        // a missing data source or empty url is printed and swallowed, so start() returns
        // normally. When prepareAsync returns false because it is waiting for the view or surface,
        // no start event is raised here.
        if (isStopped()) {
            ResumeController.stopBackgroundPlay(this)
            try {
                if (VideoPlayerLog.isOpen()) {
                    VideoPlayerLog.w(
                        LOG_TAG,
                        " //// start() -> prepareAsync() "
                    )
                }
                mStateReceiver.append(1024)
                if (prepareAsync()) {
                    // When the wrapper does not auto-play after prepare, playWhenReady is set
                    // directly so the explicit start still plays.
                    if (mtExoPlayer?.autoPlayPrepared == false) {
                        mtExoPlayer?.simpleExoPlayer?.playWhenReady = true
                    }
                    getNotifier().notifyVideoToStart(true)
                }
            } catch (e: PrepareException) {
                e.printStackTrace()
            }
            return
        }

        val justLosingFocus = MediaPlayerAppUtils.isHome(context.applicationContext)
        if (isComplete()) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d(LOG_TAG, " //// start() -> complete and seek to 0")
            }
            mStateReceiver.clearMask(16)
            // The start event and the rewind run only when the wrapper holds a player.
            mtExoPlayer?.doAction {
                getNotifier().notifyVideoToStart(false)
                it.playWhenReady = !justLosingFocus
                seekTo(0, false)
            }
        } else if (isPrepared()) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d(LOG_TAG, " //// start() -> call playWhenReady ")
            }

            mtExoPlayer?.doAction {
                getNotifier().notifyVideoToStart(false)
                it.playWhenReady = !justLosingFocus
            }
        }
    }

    /**
     * Always returns true. A stopped controller is left alone. During preparation the
     * start-request bit 1024 is removed and 0x200 added, so the finished prepare is not treated as
     * a request to play; then playWhenReady is set false.
     */
    override fun pause(): Boolean {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.i(
                LOG_TAG,
                "----- pause() -> " + mStateReceiver.outputToLog() + " ----"
            )
        }
        if (isStopped()) {
            return true
        }
        if (mStateReceiver.isPreparing()) {
            mStateReceiver.clearMask(1024)
            mStateReceiver.onReceive(mStateReceiver.getCurrentState() or 0x200)
        }
        mtExoPlayer?.doAction {
            it.playWhenReady = false
        }
        return true
    }

    override fun stop(): Boolean {
        return stop(true)
    }

    /**
     * With no wrapper it only stops the progress handler and raises a stop event if the state is
     * not idle. Otherwise, when the resume controller reports a different player and a suspended
     * state, _stop(false) keeps every resource; in all other cases _stop(true) releases them. The
     * retry counter is reset on every path.
     */
    override fun stop(callOnStatistic: Boolean): Boolean {
        if (mtExoPlayer == null) {
            stopVideoProgressThread()
            if (!mStateReceiver.isIdle()) {
                mNotifier.getNotifier().notifyOnStop(0, 0, false)
            }
            currentRetryToPlayCount = 0

            return false
        }
        try {
            if (getResumeController()?.comparePlayerDiff(this) == true && getResumeController()?.isSuspend() == true) {
                //之前的会被挂起，所以所有资源不release
                return this@ExoPlayerController._stop(false, callOnStatistic)
            }
            return this@ExoPlayerController._stop(true, callOnStatistic)
        } finally {
            currentRetryToPlayCount = 0
        }
    }


    /**
     * Unlike stop(), the wrapper-null path raises its stop event with true as the third argument.
     * A live wrapper is reset through _reset(false), which keeps the registered listeners.
     */
    override fun reset(): Boolean {
        if (null == mtExoPlayer) {
            stopVideoProgressThread()
            if (!mStateReceiver.isIdle()) {
                if (VideoPlayerLog.isOpen()) {
                    VideoPlayerLog.w(LOG_TAG, "reset() will be failed ! notifyOnStop()")
                }
                mNotifier.getNotifier().notifyOnStop(0, 0, true)
            }
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.w(
                    LOG_TAG,
                    "reset() failed ! mMediaPlayer is null ! background playing?" + ResumeController.isPlayerInBackground()
                )
            }
            return false
        }

        return this@ExoPlayerController._reset(false)
    }

    /**
     * The progress handler is moved to the target first so progress shows the new time at once.
     * The start position is clamped to the range 0 to duration: position 12000 with duration 10000
     * reports from 10000, and an unknown duration (0) reports 0. When there is no wrapper, or the
     * state is error, idle or preparing, only mSeekTo is stored, and onPlayerPrepared applies it
     * later.
     */
    override fun seekTo(time_ms: Long, smoothSeek: Boolean) {
        mVideoProgressHandler?.run {
            setCurrentTime(time_ms)
        }

        var from: Long = getCurrentPlayTimeMs()
        if (from < 0) {
            from = 0
        }
        if (from > getDuration()) {
            from = getDuration()
        }
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d("will seekTo $time_ms from $from")
        }
        // The flag stays set until the seek completes or the next non-smooth seek. While it is
        // set, startBuffer/stopBuffer send no buffering events.
        mSmoothSeeking = smoothSeek
        if (smoothSeek) {
            if (mtExoPlayer == null || mStateReceiver.isError() || mStateReceiver.isIdle() || mStateReceiver.isPreparing()) {
                this.mSeekTo = time_ms
                return
            }
            mNotifier.getNotifier().notifyOnSeekToTime(time_ms, from, true)
            mtExoPlayer?.doAction {
                it.seekTo(time_ms)
            }
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d("notifyOnSeekToTime !!")
            }
        } else {
            if (mtExoPlayer == null || mStateReceiver.isError() || mStateReceiver.isIdle() || mStateReceiver.isPreparing()) {
                this.mSeekTo = time_ms
                return
            }
            mNotifier.getNotifier().notifyOnSeekToTime(time_ms, from, false)
            mtExoPlayer?.doAction {
                it.seekTo(time_ms)
            }
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d("notifyOnSeekToTime !!")
            }
        }
        // Reached only after a seek went to the player, so a pending position is never replayed
        // twice.
        this.mSeekTo = 0
    }

    /**
     * A plain UrlDataSource is wrapped with its url passed as both arguments. The proxy error
     * callback is registered only when the original url is non-empty; _stop unregisters it under
     * the same url.
     */
    override fun setDataSource(dataSource: UrlDataSource) {
        this.mDataSource = if (dataSource is PlayerUrlDataSource) {
            dataSource
        } else {
            PlayerUrlDataSource(dataSource.getUrl(), dataSource.getUrl())
        }
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(
                LOG_TAG,
                "setDataSource " + mDataSource
            )
        }
        PlayerUrlStatistics.onSetDataSource(mDataSource)
        val url= mDataSource?.originalUrl
        if (!TextUtils.isEmpty(url)) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d(
                    LOG_TAG,
                    "registerErrorCallback success."
                )
            }
            ChaosCoreService.getInstance().registerErrorCallback(url, mErrorCallback)
        } else {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.w(
                    LOG_TAG,
                    "registerErrorCallback fail. original url is empty."
                )
            }

        }
    }

    /**
     * Acts only when the value changes and only on the current player; a new player picks the mode
     * up in onPlayerPrepared. _reset and _stop set the field to true directly, so a later call
     * with true does nothing.
     */
    override fun setExactSeekEnable(enable: Boolean) {
        if (mExactSeek != enable) {
            this.mExactSeek = enable
            mtExoPlayer?.doAction {
                it.setSeekParameters(if (enable) SeekParameters.EXACT else SeekParameters.CLOSEST_SYNC)
            }
        }
    }


    /**
     * Returns false when already preparing, when prepared and not from a different player, or when
     * the view or surface is not ready. A missing data source throws PrepareException; an empty
     * url first raises an error event with codes 404 and -111111, then throws. Otherwise it builds
     * the factory and a new player, binds the view, registers listeners and notifies preparing. It
     * then prepares at once or leaves a 0x800 wait for onSurfaceTextureAvailable.
     */
    override fun prepareAsync(): Boolean {

        if (isPreparing()) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d(LOG_TAG, "prepareAsync not work ! already preparing !")
            }
            return false
        }

        if (isPrepared() && !mFromDifferentPlayer) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d(LOG_TAG, "prepareAsync not work ! is prepared !")
            }
            return false
        }

        if (mDataSource == null) {
            throw PrepareException(" Need call 'setDataSource()' first !")
        }

        val urlToPlay = findUrlToPlay()
        if (TextUtils.isEmpty(urlToPlay)) {
            getNotifier().notifyOnError(0, 404, -111111)
            throw PrepareException("url is empty !")
        }

        initMediaSource(urlToPlay!!)

        if (mMediaSourceFactory == null) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d(
                    LOG_TAG,
                    "prepareAsync not work ! mMediaSource is null!"
                )
            }
            return false
        }

        initMediaPlayer()
        mPlayerView?.onBindDataSource(mDataSource)
        registerListeners()
        getNotifier().notifyOnPreparing(mPlayerSelector)
        val hasRendered = mStateReceiver.hasRendered()

        // A hidden bound view is made VISIBLE so its surface can be created. The state becomes the
        // start request plus 0x800, and the rest of the prepare runs in onSurfaceTextureAvailable.
        if (!isPlayerViewVisible()) {
            if (mPlayerView?.getBindPlayerView() != null) {
                mStateReceiver.onReceive(mStateReceiver.getStartRequestState() or 0x800)
                mPlayerView!!.getBindPlayerView()!!.visibility = View.VISIBLE
                if (hasRendered) {
                    mStateReceiver.append(4096)
                }
                return false
            }
        }

        // Same wait when the view is visible but the surface is not available yet.
        if (mPlayerView?.surfaceAvailable() == false) {
            mStateReceiver.onReceive(mStateReceiver.getStartRequestState() or 0x800)
            if (hasRendered) {
                mStateReceiver.append(4096)
            }
            return false
        }

        // Computed before onReceive(1) replaces the state, because the start-request state is lost
        // after that.
        val isPreparedInBackground = mStateReceiver.getStartRequestState() == 0 && mtExoPlayer?.autoPlayPrepared == true

        mStateReceiver.onReceive(1)
        if (hasRendered) {
            mStateReceiver.append(4096)
        }
        prepareTimeTrace = System.currentTimeMillis()

        mVideoProgressHandler?.setCurrentTime(mSeekTo)

        // findUrlToPlay returns the same url checked above as long as the resolution has not
        // changed in between, so the !! does not see null there.
        mtExoPlayer?.doAction {
            val mediaItem = MediaItem.fromUri(findUrlToPlay()!!)
            val mediaSource = mMediaSourceFactory!!.createMediaSource(mediaItem)
            it.addMediaSource(mediaSource)
        }
        // The proxy bridge is attached after prepare and detached again in _reset and _stop.
        mtExoPlayer?.prepare()
        mtExoPlayer?.let {
            ProxyExoPlayerBridge.attachProxyPlayer(it)
        }

        if (isPreparedInBackground) {
            getNotifier().notifyVideoToStart(true)
        }

        return true
    }

    /**
     * Applies only to the current ExoPlayer instance; the value is not kept in a field.
     */
    override fun setVolume(volume: Float) {
        mtExoPlayer?.doAction {
            it.volume = volume
        }
    }

    /**
     * The mode is always stored, and initMediaPlayer applies it to any later player. The current
     * player is changed only when the mode differs, and values other than 0, 1 and 2 leave its
     * repeat mode as it was.
     */
    override fun setLoopMode(loopMode: Int) {
        val lastMode: Int = this.mLoopMode
        this.mLoopMode = loopMode
        if (lastMode != loopMode) {
            mtExoPlayer?.doAction {
                when (loopMode) {
                    0 -> {
                        it.repeatMode = Player.REPEAT_MODE_ONE
                    }

                    1 -> {
                        it.repeatMode = Player.REPEAT_MODE_OFF
                    }

                    2 -> {
                        it.repeatMode = Player.REPEAT_MODE_OFF
                    }

                    else -> {
                    }
                }
            }
        }
    }

    /**
     * release() sets this back to true, so the setting lasts only until the next release.
     */
    override fun setAutoPlayPrepared(enable: Boolean) {
        mtExoPlayer?.autoPlayPrepared = enable
    }

    override fun setResumeToPlaySupport(support: Boolean) {
        mMediaPlayerResume = if (support) {
            ResumeController(this)
        } else {
            null
        }
    }


    /**
     * Reuses an existing selector by pointing it at the current wrapper and controller, and hands
     * it the audio focus manager only while focus control is enabled. originPlayerSelector follows
     * the selector.
     */
    override fun checkInitPlayerSelector() {
        if (mPlayerSelector == null) {
            mPlayerSelector = MediaPlayerSelector(mtExoPlayer, this)
        } else {
            mPlayerSelector?.setExoPlayer(mtExoPlayer)
            mPlayerSelector?.setController(this)
        }
        mPlayerSelector?.setAudioFocusManager(if (audioFocusControlEnable) audioFocusManager else null)
        originPlayerSelector = mPlayerSelector
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.i(
                LOG_TAG,
                "init mPlayerSelector -> mPlayerSelector=$mPlayerSelector"
            )
        }
    }

    /**
     * Does nothing when there is no wrapper, so release() calling it after setPlayerNull has no
     * effect.
     */
    override fun setScreenAlwaysLight(alwaysLight: Boolean) {
        mPlayerView?.takeIf {
            mtExoPlayer != null
        }?.run {
            setScreenLight(alwaysLight)
        }
    }

    /**
     * Can only turn logging on; passing false leaves it as it is.
     */
    override fun setDebug(open: Boolean) {
        if (open) {
            VideoPlayerLog.open()
        }
    }

    /**
     * 0 uses the video start events in onComplete; 1 also takes the audio start branch of
     * onPlayerPrepared.
     */
    override fun setMediaType(type: Int) {
        this.mType = type
    }

    /**
     * Brings the buffer events in line with isBuffering(), which can itself set bit 32 from the
     * player's state.
     */
    private fun checkIsBuffering() {
        if (isBuffering()) {
            startBuffer(getCurrentPlayTimeMs(), false)
        } else {
            stopBuffer(false)
        }
    }

    override fun isPlaying(): Boolean {
        return mStateReceiver.isPlaying()
    }

    /**
     * Has a side effect: if the player reports STATE_BUFFERING but bit 32 is missing, the bit is
     * appended without raising an event.
     */
    override fun isBuffering(): Boolean {
        if (!mStateReceiver.isBuffering() && mtExoPlayer?.playerState_2 == Player.STATE_BUFFERING) {
            mStateReceiver.append(32)
        }
        return mStateReceiver.isBuffering()
    }

    override fun isPaused(): Boolean {
        return mStateReceiver.isPaused()
    }

    override fun isComplete(): Boolean {
        return mStateReceiver.isCompleted()
    }

    override fun isStopped(): Boolean {
        return (mStateReceiver.isIdle() || mStateReceiver.isDestroying() || mStateReceiver.getCurrentState() == 4096)
    }

    /**
     * Returns 0 when there is no wrapper.
     */
    override fun getCurrentPlayTimeMs(): Long {
        return mtExoPlayer?.currentPosition ?: 0L
    }


    /**
     * Returns 0 when there is no player, when the player reports C.TIME_UNSET, or for any negative
     * duration, so callers never see a negative value.
     */
    override fun getDuration(): Long {
        var duration: Long = 0
        mtExoPlayer?.doAction {
            duration = it.duration
        }
        if (duration < 0 || duration == C.TIME_UNSET) {
            duration = 0
        }
        return duration
    }

    override fun isFromDifferentPlayer(): Boolean {
        return mFromDifferentPlayer
    }

    override fun isPrepared(): Boolean {
        return mStateReceiver.isPrepared()
    }

    override fun isPreparing(): Boolean {
        return mStateReceiver.isPreparing()
    }

    override fun isErrorState(): Boolean {
        return mStateReceiver.isError()
    }

    override fun isAllowSeekNow(): Boolean {
        return mStateReceiver.isPrepared()
    }

    /**
     * Each call rebuilds the resume controller: a true result creates a new ResumeController even
     * if one existed, and a false result sets it to null.
     */
    override fun isResumeSupported(): Boolean {
        val res: Boolean = ResumeController.isPlayerInBackground() || mMediaPlayerResume != null
        setResumeToPlaySupport(res)
        return res
    }

    /**
     * Works only when the bound view is a TextureView. The bitmap property is read to test that a
     * frame exists, and the result is copied into output when output is given. The method returns
     * true even when output is null.
     */
    override fun getCurrentVideoScreen(output: Bitmap?): Boolean {
        val playerView = mPlayerView?.getBindPlayerView()

        if (playerView is TextureView) {
            if (playerView.bitmap != null) {
                output?.let {
                    playerView.getBitmap(it)
                }
                return true
            }
        }
        return false
    }

    override fun isPlayingInBackground(): Boolean {
        return GlobalMTPlayerRefManager.hasRef(originPlayerSelector)
    }

    override fun getResumeController(): MediaPlayerResume? {
        return mMediaPlayerResume
    }

    override fun getPlayerView(): MediaPlayerView? {
        return mPlayerView
    }


    override fun getMediaPlayerView(): MediaPlayerView? {
        return mPlayerView
    }

    override fun getDataSource(): PlayerUrlDataSource? {
        return mDataSource
    }

    override fun getListenerManager(): ListenerManager {
        return mNotifier
    }

    override fun getPlayedCount(): Int {
        return mPlayedCount.get()
    }

    override fun isPlayedOnce(): Boolean {
        return isPlayedOnce
    }

    override fun getStartPlayProgress(): Int {
        return mStartPlayProgress.get()
    }

    override fun getPlayerStateLog(): String {
        return mStateReceiver.outputToLog()
    }

    /**
     * Rates of 0 or less and an unchanged rate are ignored. The rate is stored for later players
     * and applied to the current one together with the stored pitch.
     */
    override fun setPlaybackRate(rate: Float) {
        if (rate <= 0) {
            return
        }
        if (rate == mPlaybackRate) {
            return
        }
        this.mPlaybackRate = rate
        mtExoPlayer?.doAction {
            if (mPlaybackRate > 0 && mPlaybackPitch > 0) {
                it.playbackParameters = PlaybackParameters(mPlaybackRate, mPlaybackPitch)
            }
        }
    }

    /**
     * Reports the player's actual speed when a player exists, and the stored rate otherwise.
     */
    override fun getPlaybackRate(): Float {
        var rate: Float = mPlaybackRate
        mtExoPlayer?.doAction {
            rate = it.playbackParameters.speed
        }
        return rate
    }

    override fun getOriginalUrl(): String? {
        return mDataSource?.originalUrl
    }


    /**
     * False when there is no view or no bound view.
     */
    override fun isPlayerViewVisible(): Boolean {
        return mPlayerView?.getBindPlayerView()?.run {
            visibility == View.VISIBLE
        } ?: false
    }

    override fun getVideoOutputFrameRate(): Float {
        return mVideoQualityStatistics.outputFrameRateAvg
    }

    override fun getVideoDecodeFrameRate(): Float {
        return mVideoQualityStatistics.decodeFrameRateAvg
    }

    override fun getVideoDroppedFrameRate(): Float {
        return mVideoQualityStatistics.droppedFrameRateAvg
    }

    override fun getVideoTimeDiffSeconds(): Float {
        return mVideoQualityStatistics.timeDiffAvg
    }

    override fun getStateReceiver(): MediaPlayerStateReceiver {
        return mStateReceiver
    }

    override fun setStartPlayProgress(progress: Int) {
        mStartPlayProgress.set(progress)
    }

    override fun getLoopMode(): Int {
        return mLoopMode
    }

    override fun getVideoRotation(): Int {
        return mVideoRotation
    }

    /**
     * Drops the references without releasing the player; initMediaPlayer creates a new wrapper
     * later.
     */
    override fun setPlayerNull() {
        mtExoPlayer = null
        mPlayerSelector = null
    }


    override fun getMediaPlayerSelector(): MediaPlayerSelector? {
        return mPlayerSelector
    }

    /**
     * The selector's own wrapper replaces mtExoPlayer only when it is non-null; otherwise the
     * current wrapper stays.
     */
    override fun setMediaPlayerSelector(playerSelector: MediaPlayerSelector) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d("setMediaPlayerSelector call exo $mtExoPlayer ${playerSelector.getExoPlayer()}")
        }
        this.mPlayerSelector = playerSelector
        playerSelector.setController(this)
        this.originPlayerSelector = playerSelector
        val ileItem = playerSelector.getExoPlayer()
        if (ileItem != null) {
            mtExoPlayer = ileItem
        }
    }

    override fun setIsPlayedOnce(playedOnce: Boolean) {
        isPlayedOnce = playedOnce
    }


    /**
     * Binds the surface and refreshes one frame whenever a player exists. If the state carries
     * 0x800, the prepare that prepareAsync deferred is finished here. Example: start() on a hidden
     * view makes it visible and returns; when the surface arrives the state becomes start request
     * plus 1, the source is added and prepare runs.
     */
    override fun onSurfaceTextureAvailable() {
        mtExoPlayer?.doAction {
            mPlayerView?.setSurface(it)
            refreshOneFrame()
        }
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(
                LOG_TAG,
                "onSurfaceTextureAvailable ! player current state is " + getStateReceiver().outputToLog()
            )
        }
        // 0x800 and the 2048 cleared below are the same bit, so the prepare is finished only once
        // per deferral.
        if ((getStateReceiver().getCurrentState() and 0x800) != 0) {
            val hasRendered = mStateReceiver.hasRendered()
            mStateReceiver.clearMask(2048)
            mStateReceiver.onReceive(mStateReceiver.getStartRequestState() or 1)
            if (hasRendered) {
                mStateReceiver.append(4096)
            }
            // The factory is null only if prepareAsync has never built one; in that case nothing
            // is prepared and the state stays as just set.
            if (mMediaSourceFactory == null) {
                if (VideoPlayerLog.isOpen()) {
                    VideoPlayerLog.w(LOG_TAG, "MediaSource is null, uri maybe not support ! url=" + mDataSource?.url)
                }
            } else {
                if (VideoPlayerLog.isOpen()) {
                    VideoPlayerLog.d(
                        LOG_TAG,
                        "onSurfaceTextureAvailable -> prepare, mSeekTo = $mSeekTo , mFromDifferentPlayer=$mFromDifferentPlayer"
                    )
                }
                mtExoPlayer?.doAction {
                    val mediaItem = MediaItem.fromUri(findUrlToPlay()!!)
                    val mediaSource = mMediaSourceFactory!!.createMediaSource(mediaItem)
                    it.addMediaSource(mediaSource)
                }
                mtExoPlayer?.prepare()
                mtExoPlayer?.let {
                    ProxyExoPlayerBridge.attachProxyPlayer(it)
                }
                // With auto-play off, a recorded start request sets playWhenReady directly.
                if (mtExoPlayer?.autoPlayPrepared == false && mStateReceiver.getStartRequestState() != 0) {
                    mtExoPlayer?.simpleExoPlayer?.playWhenReady = true
                }

                // Without a start request and without auto-play, the player is prepared but no
                // start event is raised.
                if (mStateReceiver.getStartRequestState() == 0 && mtExoPlayer?.autoPlayPrepared != true) {
                    return
                }
                getNotifier().notifyVideoToStart(true)
            }
        }
    }


    /**
     * Size changes of the surface are ignored.
     */
    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {

    }

    /**
     * The player is detached from the surface and the 2048 wait bit is cleared, so start() does
     * not keep waiting for a surface that is gone.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        mtExoPlayer?.doAction {
            it.setVideoSurface(null)
        }
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.w(
                LOG_TAG,
                "onSurfaceTextureDestroyed ! player current state is " + getStateReceiver().outputToLog()
            )
        }
        mStateReceiver.clearMask(2048)
        return true
    }

    override fun onPlayerComplete(player: SimpleExoPlayer) {
        onComplete()
    }

    /**
     * Records the rotation and passes size and rotation to the view before raising the size event.
     */
    override fun onPlayerSizeChanged(player: SimpleExoPlayer, width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        mPlayerView?.takeIf {
            mPlayerView != null
        }?.run {
            onVideoSizeChanged(width, height)
        }

        mVideoRotation = unappliedRotationDegrees
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d("LOG", "onPlayerSizeChanged $width $height $unappliedRotationDegrees")
        }
        mPlayerView?.onVideoDegreeChanged(mVideoRotation)
        mNotifier.getNotifier().notifyVideoSizeChanged(width, height)
    }

    override fun resetRetryCount() {
        currentRetryToPlayCount = 0
    }

    /**
     * Retries playback in place at most MAX_RETRY_COUNT times. With the counter at 0, the first
     * call raises it to 1 and goes on, while a second failure raises it to 2 and returns false.
     * The position is read before _reset releases the player. Because _reset leaves an idle state,
     * seekTo only stores it in mSeekTo, and onPlayerPrepared seeks there after the next prepare.
     * onPlayerPrepared resets the counter, so each successful prepare allows one new retry.
     */
    override fun _restart(): Boolean {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.w(
                LOG_TAG,
                "_restart()"
            )
        }
        val mediaPlayer = this.mtExoPlayer
        if (mediaPlayer == null) {
            return false
        }
        if (++currentRetryToPlayCount > MAX_RETRY_COUNT) {
            return false
        }
        val currentPosition = mediaPlayer.currentPosition
        // 先清空状态
        this@ExoPlayerController._reset(false)
        if (currentPosition > 0) {
            seekTo(currentPosition, false)
        }
        return true
    }

    /**
     * Resets seek settings and stops progress, then detaches the proxy and releases audio focus.
     * The finally block always resets the state, releases the player, installs a new state
     * receiver and calls release(), so an exception in the try part still leaves a released
     * controller. Returns false only when there is no wrapper.
     */
    override fun _reset(removeListeners: Boolean): Boolean {
        mSeekTo = 0
        mExactSeek = true
        val hasRendered = mStateReceiver.hasRendered()
        stopVideoProgressThread()
        if (null == mtExoPlayer) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.w(LOG_TAG, "_reset() failed ! mExoPlayer is null")
            }
            return false
        }
        try {
            mtExoPlayer?.let {
                ProxyExoPlayerBridge.detachProxyPlayer(it)
            }
            if (audioFocusControlEnable) {
                audioFocusManager.releaseFocus()
            }
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d(LOG_TAG, "MediaPlayer.stop() ")
            }
        } finally {
            mStateReceiver.onReceive(0)
            if (hasRendered) {
                mStateReceiver.append(4096)
            }
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.d(
                    LOG_TAG,
                    "getNotifier().notifyOnDestroy "
                )
            }
            releaseExoPlayer()
            mStateReceiver = InnerMediaPlayerStateReceiver()
            release(removeListeners)
        }
        return true
    }

    /**
     * Keeps the wrapper object but removes its player instance; mPlayerSelector is cleared while
     * originPlayerSelector still points at the old selector.
     */
    private fun releaseExoPlayer() {
        mtExoPlayer?.release()
        mtExoPlayer?.setExoPlayerInstance(null)
        mPlayerSelector = null
    }

    /**
     * @param release 是否真实释放播放器，还是挂起播放器
     */
    override fun _stop(release: Boolean, callOnStatistic: Boolean): Boolean {
        mSeekTo = 0
        mExactSeek = true
        lastPlayState = -1

        var currentPosition = getCurrentPlayTimeMs()
        val duration = getDuration()
        if (1L <= duration && currentPosition > duration) {
            currentPosition = duration
        }
        // Stopping progress here also holds on the release path when the state is already idle,
        // where nothing else is torn down.
        stopVideoProgressThread()

        var result = false
        if (null == mtExoPlayer) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.w(
                    LOG_TAG,
                    "_stop() failed ! mExoPlayer is null , mPlayerView=${mPlayerView}"
                )
            }
            return false
        }

        try {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.v(
                    LOG_TAG,
                    "########### _stop[" + release + "] , current=" + currentPosition
                            + ",duration=" + duration + ", playerState=" + mStateReceiver.outputToLog()
                            + ",source = " + mDataSource
                            + "\n callStack=" + Log.getStackTraceString(Throwable())
                )
            }

            if (release) {
                if (!mStateReceiver.isIdle()) {
                    // The state log is taken before the state is reset, so the statistics call
                    // below receives the state from before the stop.
                    val playerStateLog = getPlayerStateLog()
                    unRegisterListeners()
                    isPlayedOnce = false
                    // After the earlier clamp this can only happen when the duration is 0 and the
                    // position positive; the last clamp then sets the reported position to 0.
                    if (currentPosition > duration) {
                        //如果播放进度比总时长还长，就认为是异常的统计
                        mNotifier.getNotifier().notifyStatisticsError(currentPosition, duration)
                        if (currentPosition / VideoProgressHandler.POW > 0) {
                            currentPosition = currentPosition / 1000
                        }
                        if (currentPosition > duration) {
                            currentPosition = duration
                        }
                    }

                    val proxy = mtExoPlayer
                    proxy?.run {
                        ProxyExoPlayerBridge.detachProxyPlayer(this)
                    }
                    if (audioFocusControlEnable) {
                        audioFocusManager.releaseFocus()
                    }
                    mStateReceiver.onReceive(0)

                    mNotifier.getNotifier().notifyOnStop(currentPosition, duration, true)
                    if (callOnStatistic) {
                        this@ExoPlayerController.onStatistics(
                            currentPosition,
                            duration,
                            false,
                            true,
                            playerStateLog
                        )
                    }
                    getNotifier().notifyOnDestroy(
                        currentPosition,
                        duration
                    )
                    // The selector is kept before releaseExoPlayer clears mPlayerSelector, so its
                    // global reference can be released afterwards.
                    val last = mPlayerSelector
                    releaseExoPlayer()
                    mStateReceiver = InnerMediaPlayerStateReceiver()
                    GlobalMTPlayerRefManager.releaseRef(last)
                    mVideoQualityStatistics.reset()
                    mProxyError = null
                    val url = mDataSource?.originalUrl
                    if (!TextUtils.isEmpty(url)) {
                        ChaosCoreService.getInstance().unRegisterErrorCallback(url)
                        if (VideoPlayerLog.isOpen()) {
                            VideoPlayerLog.w(
                                LOG_TAG,
                                "unRegisterErrorCallback success."
                            )
                        }
                    } else {
                        if (VideoPlayerLog.isOpen()) {
                            VideoPlayerLog.w(
                                LOG_TAG,
                                "unRegisterErrorCallback fail. original url is empty."
                            )
                        }

                    }
                }
                // Also true when the state was already idle and nothing had to be released.
                result = true
            } else {
                //挂起才走这一步，所以原先的所有状态不变。
                mNotifier.getNotifier().notifyOnStop(
                    currentPosition, duration, false
                )

                mPlayerView?.getBindPlayerView()?.run {
                    // Inside run this context is the bound view's context, not the controller's;
                    // pause() is the controller's own method.
                    val context: Context? = context
                    if (context != null && MediaPlayerAppUtils.isHome(context)) {
                        pause()
                        mtExoPlayer?.onPlayerStateChanged(true, 8)
                    }
                }
            }
        } finally {
            if (release) {
                release(true)
            }
        }
        return result
    }

    /**
     * Always resets counts and the seek-source flag, stops progress, clears the resume
     * controller's resources and sets the state to 0. Listeners, notifier registrations and the
     * screen-on setting are removed only when removeListeners is true, and only then is the
     * rendered bit left unrestored.
     */
    override fun release(removeListeners: Boolean) {
        mtExoPlayer?.autoPlayPrepared = true
        stopVideoProgressThread()
        mPlayedCount.set(0)
        mStartPlayProgress.set(0)
        val hasRendered = mStateReceiver.hasRendered()
        mFromDifferentPlayer = false
        if (removeListeners) {
            unRegisterListeners()
            mNotifier.unRegisterAll()
            setScreenAlwaysLight(false)
        }
        getResumeController()?.clearResource()
        mStateReceiver.onReceive(0)
        if (!removeListeners && hasRendered) {
            mStateReceiver.append(4096)
        }
    }

    /**
     * Ignored when there is no wrapper; otherwise forwards the figures unchanged as a statistics
     * event.
     */
    override fun onStatistics(currentTimeMs: Long, duration: Long,
                              resumeToPlay: Boolean,
                              stopping: Boolean,
                              playerState: String?) {
        if (mtExoPlayer == null) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.e(LOG_TAG, "!!!!!!! onStatistics ignore ")
            }
            return
        }
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.v(
                LOG_TAG,
                "onStatistics! currentTimeMs=$currentTimeMs,duration=$duration"
            )
        }
        mNotifier.getNotifier().notifyStatistics(resumeToPlay, stopping, duration, currentTimeMs, playerState)
    }

    /**
     * Turns playWhenReady changes into state bits. False, unless already paused, clears 128, 512
     * and 4, sets 8 and raises a paused event. True, when not playing but prepared, clears 16, 512
     * and 8 and sets 4. It raises a start event only once a frame has been rendered and starts the
     * progress handler when the selector holds a player.
     */
    private fun onPlayStateChanged(changeToPlayState: Boolean) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.i(
                LOG_TAG,
                "----- onPlayStateChanged() -> current player state:" + mStateReceiver.outputToLog()
                        + " and changeToPlayState:" + changeToPlayState + " "
            )
        }
        if (!changeToPlayState) {

            if (!isPaused()) {
                mStateReceiver.clearMask(128)
                mStateReceiver.clearMask(512)
                mStateReceiver.clearMask(4)
                mStateReceiver.append(8)
                VideoPlayerLog.w(LOG_TAG, "////// PS_PAUSED " + mStateReceiver.outputToLog())
                mNotifier.getNotifier().notifyOnPaused()
            }
        } else {
            if (!isPlaying() && isPrepared()) {
                val completed = mStateReceiver.isCompleted()
                mStateReceiver.clearMask(16)
                mStateReceiver.clearMask(512)
                mStateReceiver.clearMask(8)

                mStateReceiver.append(4)
                if (isPrepared() && mStateReceiver.hasRendered()) {
                    if (VideoPlayerLog.isOpen()) {
                        VideoPlayerLog.i(
                            LOG_TAG,
                            "notifyVideoStarted isCompleted ?$completed"
                        )
                    }
                    mNotifier.getNotifier().notifyVideoStarted(false, completed)
                } else {
                    if (VideoPlayerLog.isOpen()) {
                        VideoPlayerLog.w(
                            LOG_TAG,
                            "Don't notifyVideoStarted !!!"
                        )
                    }
                }
                if (mPlayerSelector != null && mPlayerSelector!!.getExoPlayer() != null) {
                    startVideoProgressThread(
                            mSeekTo
                    )
                }

            }
        }
    }


    /**
     * Captures buffering, rendered, preparing and playing flags before onReceive(2) replaces the
     * state, then appends 4096, 32 and 4 again as they were. Retries are reset and the stored seek
     * mode is applied. The first prepare raises the prepared event and replays any pending
     * mSeekTo. mType 1 also starts playback state and progress at once, and a recorded start
     * request sets playWhenReady.
     */
    override fun onPlayerPrepared(player: SimpleExoPlayer) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.i("ExoPlayerController_d", "onPlayerPrepared prepare time = ${System.currentTimeMillis() - prepareTimeTrace}")
        }
        val isBuffering = isBuffering()
        val hasRendered = mStateReceiver.hasRendered()
        val preparing = mStateReceiver.isPreparing()
        val isPlaying = isPlaying()
        // True when a start request was recorded; in that case playWhenReady is set below so
        // playback begins after prepare.
        val isPreparedInBackground = mStateReceiver.getStartRequestState() != 0
        resetRetryCount()
        mStateReceiver.onReceive(2)
        if (hasRendered) {
            mStateReceiver.append(4096)
        }

        if (isBuffering) {
            mStateReceiver.append(32)
        }
        if (isPlaying) {
            mStateReceiver.append(4)
        }
        if (mExactSeek) {
            player.setSeekParameters(SeekParameters.EXACT)
        } else {
            player.setSeekParameters(SeekParameters.CLOSEST_SYNC)
        }

        if (preparing) {
            mStateReceiver.append(256)
            mNotifier.getNotifier().notifyOnPrepared(mPlayerSelector)
            if (mSeekTo > 0) {
                seekTo(mSeekTo, false)
            }
        }


        if (mType != 0) {
            if (mType == 1) {
                if (isBuffering) {
                    stopBuffer(false)
                }
                val completed = mStateReceiver.isCompleted()
                mStateReceiver.clearMask(256)
                mStateReceiver.clearMask(0)
                mStateReceiver.clearMask(16)
                if (!mStateReceiver.isPaused()) {
                    // A completed non-looping audio session returns here, which skips the audio
                    // start event, the playWhenReady step and the first-frame check below.
                    if (completed && mLoopMode != 0) {
                        return
                    }
                    mStateReceiver.append(4)
                    startVideoProgressThread(
                            mSeekTo
                    )
                }
                mNotifier.getNotifier().notifyAudioStarted(true, false)
            }
        }

        if (isPreparedInBackground) {
            mtExoPlayer?.simpleExoPlayer?.playWhenReady = true
        }

        // When a frame was rendered before prepare finished, the first-frame handler is run here
        // so its start event is not missed.
        if (mStateReceiver.hasRendered() && preparing) {
            onPlayerFirstFrameRendered(player)
        }
    }

    /**
     * On the first play of a prepared player it clears 256, raises the first start event and
     * starts the progress handler. Bit 4096 is appended only once; later calls log and return.
     */
    override fun onPlayerFirstFrameRendered(player: SimpleExoPlayer) {
        val prepared = mStateReceiver.isPrepared()
        checkIsBuffering()
        val hasRendered = mStateReceiver.hasRendered()
        val firstPlay = mStateReceiver.isFirstPlay()
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "onPlayerFirstFrameRendered state=${mStateReceiver.outputToLog()}")
        }

        if (firstPlay && prepared) {
            mStateReceiver.clearMask(256)
            mNotifier.getNotifier().notifyVideoStarted(true, false)
            startVideoProgressThread(
                    mSeekTo
            )
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.w(LOG_TAG, "!!! First Start !!!")
            }
        }
        if (hasRendered) {
            if (VideoPlayerLog.isOpen()) {
                VideoPlayerLog.w(
                    LOG_TAG,
                    " hasRenderedBefore !!!"
                )
            }
            return
        }
        mStateReceiver.append(4096)
    }

    /**
     * Resets buffering and progress, clears the playing and preparing bits and sets 128. Type 1
     * errors, when a will-restart listener exists, reset the player and hand over the position,
     * where a pending mSeekTo wins over a position of 0 or less. Other types first tell that
     * listener without a restart, then retry through _restart with hardware decoding turned off in
     * the option. If neither path returns, an error event is raised with the type as both codes
     * and the controller is stopped.
     */
    override fun onPlayerError(player: SimpleExoPlayer, error: ExoPlaybackException) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.e(
                LOG_TAG,
                "onPlayerError!!! -> " + " error.type=" + error.type + " error=" + error
            )
        }
        val lastState = this.mStateReceiver.getCurrentState()
        if (isBuffering()) {
            stopBuffer(false)
        }
        stopVideoProgressThread()

        mStateReceiver.clearMask(1)
        mStateReceiver.clearMask(256)
        mStateReceiver.clearMask(32)
        mStateReceiver.clearMask(4)
        mStateReceiver.clearMask(8)
        mStateReceiver.clearMask(16)
        mStateReceiver.append(128)
        ExoEventUtils.changeExoExceptionToLocalException(error)
        val reStart = (error.type == 1)

        if (mProxyError is BitrateNotFoundException || mProxyError is SourceChangedException) {
            mProxyError = null
        }
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.e(
                LOG_TAG,
                "----- onError! reStart:true , controller.mProxyError:" + mProxyError
            )
        }

        if (reStart) {
            mNotifier.getWillReStartListener()?.run {
                // Example: a pending mSeekTo of 8000 with the player still at 0 hands over 8000;
                // otherwise the player's position is used.
                val position = if ((mSeekTo > 0 && getCurrentPlayTimeMs() <= 0)) mSeekTo else getCurrentPlayTimeMs()
                val duration = this@ExoPlayerController.getDuration()

                this@ExoPlayerController._reset(false)
                unRegisterListeners()
                restart(position, duration, error, true, lastState)
                return
            }

        } else {
            mNotifier.getWillReStartListener()?.run {
                restart(
                    this@ExoPlayerController.getCurrentPlayTimeMs(),
                    this@ExoPlayerController.getDuration(),
                    error,
                    false,
                    lastState
                )
            }
            // 播放器里面既然报错了，我们要做容错
            if (_restart()) {
                // The option is replaced before start(), so the prepareAsync that start() runs on
                // the reset, stopped controller reads it in initOptions.
                mPlayerOption?.run {
                    setMediaPlayerOption(newBuilder().setHardDecoderEnable(false).build())
                } ?: run {
                    setMediaPlayerOption(MediaPlayerOption.Builder().setHardDecoderEnable(false).build())
                }
                start()
                return
            }
        }


        mNotifier.getNotifier().notifyOnError(getCurrentPlayTimeMs(), error.type, error.type)
        stop()
    }

    /**
     * The playWhenReady state is handled first and also controls screen-on and the progress
     * handler. STATE_BUFFERING and STATE_READY open and close buffering with statistics.
     * STATE_ENDED while preparing is ignored, and a second ENDED right after one that left the
     * state complete is skipped.
     */
    override fun onPlayerStateChanged(player: SimpleExoPlayer, playWhenReady: Boolean, @Player.State playbackState: Int) {
        onPlayStateChanged(playWhenReady)
        setScreenAlwaysLight(playWhenReady)

        if (playWhenReady) {
            mVideoProgressHandler?.start()
        } else {
            mVideoProgressHandler?.pause()
        }

        when (playbackState) {
            Player.STATE_BUFFERING -> {
                if (VideoPlayerLog.isOpen()) {
                    VideoPlayerLog.d(LOG_TAG, "//// buffering start ...")
                }
                startBuffer(player.currentPosition, true)
            }

            Player.STATE_READY -> {
                if (VideoPlayerLog.isOpen()) {
                    VideoPlayerLog.d(LOG_TAG, "//// buffering end ...")
                }
                stopBuffer(true)
            }

            Player.STATE_IDLE -> {}

            Player.STATE_ENDED -> {
                if (!isPreparing()) {
                    if (VideoPlayerLog.isOpen()) {
                        VideoPlayerLog.d(LOG_TAG, "//// " + "STATE_ENDED " + " lastPlayState=" + lastPlayState + " ,playbackState=" + playbackState + ", count=" + player.mediaItemCount)
                    }
                    // Example: two ENDED reports in a row, with the state complete after the
                    // first, run onComplete only once.
                    if (!(lastPlayState == playbackState && isComplete())) {
                        onPlayerComplete(player)
                    }
                    lastPlayState = playbackState
                } else {
                    if (VideoPlayerLog.isOpen()) {
                        VideoPlayerLog.d(LOG_TAG, "//// " + "STATE_ENDED " + " ignore")
                    }
                }
            }
        }
    }

    /**
     * Ends the smooth-seek period that seekTo began, so buffering events flow again. If the state
     * is playing, playWhenReady is set again, false when isHome reports true.
     */
    override fun onPlayerSeekComplete(player: SimpleExoPlayer) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "//// onPlayerSeekComplete " + " player state is " + getPlayerStateLog())
        }
        mVideoProgressHandler?.seek()
        mSmoothSeeking = false
        mNotifier.getNotifier().notifyOnSeekComplete(mExactSeek)
        mtExoPlayer?.doAction {
            if (mStateReceiver.isPlaying()) {
                it.playWhenReady = !MediaPlayerAppUtils.isHome(context)
            }
        }

    }

    /**
     * Acts only when the player is ready with playWhenReady set. A wrapper still marked preparing
     * gets the current state replayed to it; otherwise a buffering state left open is closed with
     * stopBuffer.
     */
    override fun onResume() {
        mtExoPlayer?.let { exoPlayer ->
            exoPlayer.doAction {
                if (it.playWhenReady && it.playbackState == Player.STATE_READY) {
                    if (exoPlayer.isPreparing) {
                        if (VideoPlayerLog.isOpen()) {
                            VideoPlayerLog.w(LOG_TAG, "onResume restore onPrepared")
                        }
                        exoPlayer.onPlayerStateChanged(it.playWhenReady, it.playbackState)
                    } else if (mStateReceiver.isBuffering()) {
                        if (VideoPlayerLog.isOpen()) {
                            VideoPlayerLog.w(LOG_TAG, "onResume restore buffering")
                        }
                        stopBuffer(true)
                    }
                }
            }
        }
    }

    /**
     * Always returns true. When the controller is not stopped and the resolution changes, it
     * raises a resolution event and switches the source in place. Otherwise the resolution is only
     * stored, and findUrlToPlay uses it on the next prepare.
     */
    override fun updateVideoResolution(videoResolution: VideoResolution): Boolean {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(
                LOG_TAG,
                "period preload updateVideoResolution $mVideoResolution $videoResolution ${isStopped()}"
            )
        }
        if (!isStopped() && videoResolution != mVideoResolution) {
            getNotifier().notifyVideoResolutionApplied(videoResolution)
            mVideoResolution = videoResolution
            findUrlToPlay()?.run {
                switchMediaSource(this)
            }
            return true
        } else {
            mVideoResolution = videoResolution
            return true
        }
    }

    /**
     * Picks the url for mVideoResolution from urlToPlayMap. When that resolution is missing, the
     * map's first entry is used and mVideoResolution changes to its key. Example: map {480: a}
     * with 720 selected returns a and sets 480. An empty map returns null without falling back to
     * the plain url, which is used only when the map itself is null.
     */
    private fun findUrlToPlay(): String? {
        if (mDataSource == null) {
            return null
        }
        mDataSource?.urlToPlayMap?.run {
            get(mVideoResolution)?.let {
                return it
            }
            var resultUrl: String? = null
            if (isNotEmpty()) {
                entries.iterator().next().let {
                    resultUrl = it.value
                    mVideoResolution = it.key
                }
            }
            return resultUrl
        }
        return mDataSource?.url
    }

    /**
     * Adds the new source after the current item, jumps to it at the current position, then
     * removes the old item at index 0. With one item, [old] becomes [old, new], playback moves to
     * new, and the list ends as [new]. A missing factory is built first through initMediaSource,
     * which also re-reads options.
     */
    private fun switchMediaSource(newPlayUrl: String) {
        if (mMediaSourceFactory == null) {
            initMediaSource(newPlayUrl)
        }

        val mediaItem = MediaItem.fromUri(newPlayUrl)
        val mediaSource: MediaSource = mMediaSourceFactory!!.createMediaSource(mediaItem)

        mtExoPlayer?.doAction {
            it.addMediaSource(mediaSource)
            it.seekTo(1, getCurrentPlayTimeMs())
            it.removeMediaItem(0)
        }
    }

    override fun currentVideoResolution(): VideoResolution {
        return mVideoResolution
    }

    /**
     * Also decides whether start() and the release paths request and release focus, and whether
     * the selector gets the focus manager.
     */
    override fun setAudioFocusControlEnable(enable: Boolean) {
        audioFocusControlEnable = enable
        mPlayerSelector?.setAudioFocusManager(if (enable) audioFocusManager else null)
    }

    companion object {
        const val LOG_TAG = "ExoPlayerController_d"
        const val MIN_TIMEOUT: Long = 10000
        /**
         * Upper bound checked by _restart; with 1, a single in-place retry is allowed between
         * successful prepares.
         */
        const val MAX_RETRY_COUNT: Int = 1

        /**
         * Holds the controller weakly, so a progress handler that outlives it does not keep it in
         * memory; after collection, progress calls do nothing.
         */
        class ProgressListenerImpl(controller: ExoPlayerController) : OnPlayProgressListener {

            private var ref: WeakReference<ExoPlayerController>? = WeakReference(controller)

            override fun onProgress(progressPercent: Int,
                                    playingTime_MS: Long,
                                    duration_MS: Long) {
                ref?.get()?.run {
                    mNotifier.getNotifier().notifyPlayProgress(progressPercent, playingTime_MS, duration_MS)
                }
            }
        }

        /**
         * Also holds the controller weakly. It only records the error in mProxyError, where
         * onPlayerError reads it, and prints the stack trace.
         */
        class ErrorCallback(controller: ExoPlayerController) : OnProxyErrorCallback {

            private var ref: WeakReference<ExoPlayerController>? = WeakReference(controller)

            override fun onProxyError(error: Throwable) {
                ref?.get()?.run {
                    mProxyError = error
                    if (VideoPlayerLog.isOpen()) {
                        VideoPlayerLog.d(LOG_TAG, "onProxyError: $error")
                    }
                    error.printStackTrace()
                }
            }
        }
    }

    override fun getAudioLatency(): Float {
        return 0.0f
    }

    override fun ignoreClear(): Boolean {
        return true
    }

    override fun getMediaPlayerControllerType(): Int {
        return 1
    }

    /**
     * Does nothing for this controller.
     */
    override fun deleteCache() {
    }

    override fun getPlayerController(): ExoPlayerController {
        return this
    }

    override fun getVideoDecoderType(): Int {
        return 2
    }

    /**
     * mErrorCallback is set first, because the property is a val that must be assigned here. A
     * null view switches mType to 1 before the Activity check, which throws for an Activity
     * context. The surface callback is registered at construction, and the audio focus manager is
     * created from the same context.
     */
    init {
        mErrorCallback = ErrorCallback(this)
        if (playerView == null) {
            mType = 1
        }
        playerView?.onBindMediaPlayerController(this)
        if (context is Activity) {
            throw IllegalArgumentException("Set Application Context , not Activity!")
        }
        mPlayerView?.addOnSurfaceValidCallback(this)

        audioFocusManager = AudioFocusManager(context)

        if (VideoPlayerLog.isOpen() && playerView != null) {
            playerView.getBindPlayerView()?.run {
                this.context?.run {
                    VideoPlayerLog.i(LOG_TAG, "attach to Context:$this")
                }
            }
        }
    }
}
