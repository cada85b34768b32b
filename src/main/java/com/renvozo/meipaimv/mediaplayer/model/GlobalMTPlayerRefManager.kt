/*
 * Keeps one process-wide reference to a suspended player, for either the Exo or the MT backend, in
 * companion statics so it outlives any single selector. suspend stores the selector's players when
 * an activity is given. hasRef checks by identity whether a selector still owns a stored player.
 * releaseRef clears only a slot whose stored player is the same object as the selector's.
 */
package com.renvozo.meipaimv.mediaplayer.model

import android.app.Activity
import com.renvozo.meipaimv.mediaplayer.controller.MediaPlayerSelector
import com.renvozo.meipaimv.mediaplayer.controller.exo.MTExoPlayer
import com.renvozo.meipaimv.mediaplayer.util.VideoPlayerLog
import com.renvozo.mtplayer.MTMediaPlayer

class GlobalMTPlayerRefManager {

    companion object{

        const val LOG_TAG = "GlobalMTPlayerRefManager"

        private var singlePlayer: MTMediaPlayer? = null

        private var exoSinglePlayer: MTExoPlayer? = null

        @JvmStatic
        fun hasRef(player: MediaPlayerSelector?): Boolean {
            // When the selector has an Exo player, only the Exo slot is compared; otherwise the MT
            // slot is, so a null selector matches once the MT slot is null.
            if (player?.getExoPlayer() != null) {
                return exoSinglePlayer === player.getExoPlayer()
            }
            return singlePlayer === player?.getMTMediaPlayer()
        }

        @JvmStatic
        fun releaseRef(playerSelector: MediaPlayerSelector?) {
            playerSelector?.getExoPlayer()?.let { mtExoPlayer ->
                if (exoSinglePlayer === mtExoPlayer) {

                    exoSinglePlayer = null
                }
            }
            playerSelector?.getMTMediaPlayer()?.let { mtMediaPlayer ->
                if (singlePlayer === mtMediaPlayer) {
                    singlePlayer = null
                }
            }
        }

        @JvmStatic
        fun suspend(activity: Activity?, selector: MediaPlayerSelector?) {
            // A null activity leaves both slots untouched; otherwise both are overwritten, with
            // null where the selector lacks that player.
            activity?.let { activity ->
                exoSinglePlayer = selector?.getExoPlayer()
                singlePlayer = selector?.getMTMediaPlayer()
                if (VideoPlayerLog.isOpen()) {
                    VideoPlayerLog.d(LOG_TAG, "suspend -> selector=${selector}")
                }
            }
        }
    }
}
