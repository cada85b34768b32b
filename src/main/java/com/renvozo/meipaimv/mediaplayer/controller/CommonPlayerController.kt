/*
 * Declares what a player controller offers the rest of the player. It gives access to its
 * notifier, state receiver, view, data source and selector, and it handles the playback lifecycle
 * from reset and restart through stop, release and completion. It also covers listener
 * registration, statistics reporting, and control of the progress thread and buffering. T is the
 * underlying controller type, and getPlayerController may return null. Only signatures are fixed
 * here, so call order and shared state are left to each implementation.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.renvozo.meipaimv.mediaplayer.model.PlayerUrlDataSource
import com.renvozo.meipaimv.mediaplayer.view.MediaPlayerView

/**
 * Controller contract shared by player implementations. T is the type returned by
 * getPlayerController(), which may be null.
 */
interface CommonPlayerController<T> {
    fun getNotifier(): Notifier
    fun getLoopMode(): Int
    fun getVideoRotation(): Int
    fun getMediaPlayerSelector(): MediaPlayerSelector?
    fun setMediaPlayerSelector(playerSelector: MediaPlayerSelector)
    fun getMediaPlayerView(): MediaPlayerView?
    fun getPlayerController(): T?
    fun registerListeners()
    fun unRegisterListeners()
    fun getStateReceiver(): MediaPlayerStateReceiver
    fun onStatistics(currentTimeMs: Long, duration: Long, resumeToPlay: Boolean, stopping: Boolean, playerState: String?)
    fun onResume()
    fun setStartPlayProgress(progress: Int)
    fun getDataSource(): PlayerUrlDataSource?
    fun setIsPlayedOnce(playedOnce: Boolean)
    fun resetRetryCount()
    fun _reset(removeListeners: Boolean): Boolean
    fun _restart(): Boolean
    fun _stop(release: Boolean, callOnStatistic: Boolean): Boolean
    fun release(removeListeners: Boolean)
    fun isFromDifferentPlayer(): Boolean
    fun onComplete()

    fun startVideoProgressThread(timeBegin: Long)
    fun stopVideoProgressThread()
    fun pauseVideoProgressThread()
    fun stopBuffer(doStatistics: Boolean)
    fun startBuffer(current: Long, doStatistics: Boolean)
    fun setPlayerNull()

    fun checkInitPlayerSelector()
}
