/*
 * Receives the events that MTExoPlayer forwards, each with the player that raised it.
 * onPlayerPrepared fires at most once per prepare call, and onPlayerComplete fires when a repeat
 * loops back rather than when playback ends.
 */
package com.renvozo.meipaimv.mediaplayer.controller.exo

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.SimpleExoPlayer

interface OnExoVideoListener {
    fun onPlayerPrepared(player: SimpleExoPlayer)

    fun onPlayerStateChanged(
        player: SimpleExoPlayer,
        playWhenReady: Boolean,
        playbackState: Int
    )

    fun onPlayerFirstFrameRendered(player: SimpleExoPlayer)

    fun onPlayerError(player: SimpleExoPlayer, error: ExoPlaybackException)

    fun onPlayerComplete(player: SimpleExoPlayer)

    fun onPlayerSizeChanged(
        player: SimpleExoPlayer,
        width: Int,
        height: Int,
        unappliedRotationDegrees: Int,
        pixelWidthHeightRatio: Float
    )

    fun onPlayerSeekComplete(player: SimpleExoPlayer)
}
