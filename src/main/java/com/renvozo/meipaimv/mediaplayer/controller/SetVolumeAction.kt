/*
 * Applies the captured volume to the given player, which in ExoPlayer runs from 0 to 1.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer

private class SetVolumeAction(private val volume: Float) : Function1<SimpleExoPlayer, Unit> {

    override fun invoke(player: SimpleExoPlayer) {
        player.volume = volume
    }
}
