/*
 * Defines the contract for a video player and holds no state or logic of its own. Callers attach a
 * Surface or SurfaceHolder, give one or more ExoDataSource paths, and drive playback through
 * prepareAsync, play, pause, seekTo, stop, reset and release. Events come back through every
 * registered Listener.
 */
package com.renvozo.mtplayer.exo

import android.view.Surface
import android.view.SurfaceHolder

abstract class AbstractExoPlayer {

    /**
     * Event callbacks from the player. The meaning of the state and error-type integers is set by
     * each implementation.
     */
    interface Listener {
        fun onVideoSizeChanged(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float)
        fun onVideoRenderedFirstFrame()

        fun onBuffering(isBuffering: Boolean)

        fun onPlayStateChanged(state: Int)

        fun onPrepared()

        fun onCompleted()

        fun onSeekComplete(exactSeek: Boolean)

        fun onError(type: Int, exception: Exception?)

        fun onLoopRestart(loopCount: Int)
    }

    abstract fun setDisplay(sh: SurfaceHolder?)
    abstract fun setSurface(surface: Surface?)

    abstract fun getCurrentPositionMs(): Long
    abstract fun getDuration(): Long
    abstract fun getCachedDurationMs(): Long

    abstract fun setDataSource(path: String)
    abstract fun getDataSource(): String?
    abstract fun addDataSource(path: String)
    /**
     * The result is nullable, so callers must handle null as well as an empty list.
     */
    abstract fun getDataSources(): List<ExoDataSource>?

    abstract fun isLooping(): Boolean
    abstract fun setLooping(looping: Boolean)

    abstract fun setRepeatMediaIndex(repeatMediaIndex: Int)

    abstract fun setLogEnable(logEnable: Boolean)
    abstract fun setVolume(volume: Float)
    abstract fun setPlaybackRate(rate: Float)

    abstract fun getPlayerState(): Int

    abstract fun prepareAsync()
    abstract fun play()
    abstract fun stop()
    abstract fun pause()
    abstract fun reset()
    abstract fun release()

    abstract fun registerListener(listener: Listener)
    abstract fun unregisterListener(listener: Listener)

    /**
     * Takes four durations in milliseconds, in the same order as ExoOption.setBufferDurationsMs.
     */
    abstract fun setBufferDurationsMs(
        minBufferMs: Int,
        maxBufferMs: Int,
        bufferForPlaybackMS: Int,
        reBufferForPlaybackMS: Int
    )

    abstract fun setAutoPlayWhenPrepared(autoPlay: Boolean)
    abstract fun isAutoPlayWhenPrepared(): Boolean

    abstract fun seekTo(positionMs: Long)
}
