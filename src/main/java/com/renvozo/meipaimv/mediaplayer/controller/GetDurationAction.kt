/*
 * Copies the player's duration into the caller's LongRef, so an action that returns Unit can still
 * hand back a value.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.SimpleExoPlayer
import kotlin.jvm.internal.Ref

private class GetDurationAction(private val result: Ref.LongRef) :
    Function1<SimpleExoPlayer, Unit> {

    override fun invoke(player: SimpleExoPlayer) {
        result.element = player.duration
    }
}
