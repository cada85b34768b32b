/*
 * Writes the player's current playback speed into the given FloatRef, so the caller can read it
 * after the action runs.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer
import kotlin.jvm.internal.Ref

private class GetPlaybackRateAction(private val playbackRate: Ref.FloatRef) :
    Function1<SimpleExoPlayer, Unit> {

    override fun invoke(player: SimpleExoPlayer) {
        playbackRate.element = player.playbackParameters.speed
    }
}
