/*
 * Defines what a player-facing video view provides: a bindable Android View, a Surface for an
 * MTMediaPlayer or ExoPlayer, handling of video size, rotation, scale and flip, surface lifecycle
 * callbacks and asynchronous frame capture. Three methods have empty defaults, so implementers may
 * leave them out.
 */
package com.renvozo.meipaimv.mediaplayer.view

import android.app.Activity
import android.graphics.Bitmap
import android.os.Handler
import android.view.View
import com.google.android.exoplayer2.SimpleExoPlayer
import com.renvozo.meipaimv.mediaplayer.controller.MediaPlayerController
import com.renvozo.meipaimv.mediaplayer.controller.SSDataStore
import com.renvozo.meipaimv.mediaplayer.listener.OnSurfaceValidCallback
import com.renvozo.meipaimv.mediaplayer.model.PlayerUrlDataSource
import com.renvozo.meipaimv.mediaplayer.scale.ScaleType
import com.renvozo.meipaimv.mediaplayer.setting.MediaPlayerViewFlipConfig
import com.renvozo.mtplayer.MTMediaPlayer

interface MediaPlayerView {

    fun getBindPlayerView(): View

    fun attachToParent()

    fun detachFromParent()

    fun onBindMediaPlayerController(controller: MediaPlayerController) {}

    /**
     * Worth checking before setSurface; MediaPlayerTextureView's setSurface does nothing when no
     * surface exists.
     */
    fun surfaceAvailable(): Boolean

    fun setSurface(player: MTMediaPlayer)

    fun setSurface(player: SimpleExoPlayer)

    fun resetSurface() {}

    fun removeSurface(player: MTMediaPlayer)

    fun onPlayerSuspend(activity: Activity, dataStore: SSDataStore?)

    fun onNewPlayerResumed(activity: Activity, dataStore: SSDataStore?, success: Boolean)

    fun onOldPlayerResumed()

    fun setScaleType(scaleType: ScaleType?)

    fun setScaleType(scaleType: ScaleType?, refreshNow: Boolean)

    fun setVideoInformation(width: Int, height: Int, rotation: Int)

    fun onVideoSizeChanged(width: Int, height: Int)

    fun onVideoDegreeChanged(degree: Int)

    fun addOnSurfaceValidCallback(callback: OnSurfaceValidCallback?)

    fun removeOnSurfaceValidCallback(callback: OnSurfaceValidCallback?)

    /**
     * Width as displayed; MediaPlayerTextureView swaps it with the height for video rotated by 90
     * or 270.
     */
    fun getVideoWidth(): Int

    fun getVideoHeight(): Int

    fun setFrameImage(bitmap: Bitmap?)

    fun setFlip(config: MediaPlayerViewFlipConfig?)

    fun setRotation(rotation: Int)

    fun resetFlip()

    fun setScreenLight(on: Boolean)

    /**
     * The bitmap arrives in Message.obj, and an implementation may return without calling the
     * callback at all.
     */
    fun asyncGetFrameBitmap(callback: Handler.Callback?)

    fun onBindDataSource(dataSource: PlayerUrlDataSource?) {}

    fun clearSurfaceValidCallbacks()

    fun getFlipConfig(): MediaPlayerViewFlipConfig

}
