/*
 * When exact seeking is disabled, switches the player to seeking to the closest sync frame.
 * Passing true leaves the current seek parameters untouched.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.SimpleExoPlayer

private class SetExactSeekEnableAction(private val enable: Boolean) :
    Function1<SimpleExoPlayer, Unit> {

    override fun invoke(player: SimpleExoPlayer) {
        if (!enable) {
            player.setSeekParameters(SeekParameters.CLOSEST_SYNC)
        }
    }
}
