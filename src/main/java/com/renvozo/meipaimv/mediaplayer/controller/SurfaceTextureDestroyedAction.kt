/*
 * Clears the player's video output surface by passing null, as one stateless shared object.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer

private object SurfaceTextureDestroyedAction : Function1<SimpleExoPlayer, Unit> {

    override fun invoke(player: SimpleExoPlayer) {
        player.setVideoSurface(null)
    }
}
