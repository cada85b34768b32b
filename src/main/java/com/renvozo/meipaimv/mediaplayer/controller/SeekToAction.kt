/*
 * Seeks the given player to the millisecond position fixed when the action was built.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer

private class SeekToAction(private val timeMs: Long) : Function1<SimpleExoPlayer, Unit> {

    override fun invoke(player: SimpleExoPlayer) {
        player.seekTo(timeMs)
    }
}
