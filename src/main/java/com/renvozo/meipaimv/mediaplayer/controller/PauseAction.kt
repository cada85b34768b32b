/*
 * Pauses the given player by clearing playWhenReady, as one stateless shared object.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer

private object PauseAction : Function1<SimpleExoPlayer, Unit> {

    override fun invoke(player: SimpleExoPlayer) {
        player.playWhenReady = false
    }
}
