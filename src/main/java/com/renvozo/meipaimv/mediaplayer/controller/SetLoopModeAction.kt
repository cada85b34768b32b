/*
 * Maps a loop-mode code onto the player's repeat mode and logs the request when player logging is
 * on.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.renvozo.meipaimv.mediaplayer.util.VideoPlayerLog

private class SetLoopModeAction(private val loopMode: Int) : Function1<SimpleExoPlayer, Unit> {

    override fun invoke(player: SimpleExoPlayer) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d("ExoPlayerController_d", " setLoopMode $loopMode")
        }
        // 0 repeats the current item, and 1 and 2 both turn repeating off. Any other value leaves
        // the repeat mode unchanged.
        when (loopMode) {
            0 -> player.repeatMode = Player.REPEAT_MODE_ONE

            1,
            2 -> player.repeatMode = Player.REPEAT_MODE_OFF
        }
    }
}
