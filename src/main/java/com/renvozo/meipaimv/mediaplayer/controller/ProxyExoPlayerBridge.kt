package com.renvozo.meipaimv.mediaplayer.controller

import com.renvozo.lib.videocache3.main.MTVideoCache
import com.renvozo.lib.videocache3.main.ProxyPlayer
import com.renvozo.meipaimv.mediaplayer.controller.exo.MTExoPlayer
import kotlin.jvm.JvmStatic

object ProxyExoPlayerBridge : ProxyPlayer {

    /**
     * Only one player is tracked. Attaching another one replaces it.
     */
    private var mediaPlayer: MTExoPlayer? = null

    @JvmStatic
    fun attachProxyPlayer(mediaPlayer: MTExoPlayer) {
        this.mediaPlayer = mediaPlayer
        MTVideoCache.attachProxyPlayer(this)
    }

    @JvmStatic
    fun detachProxyPlayer(mediaPlayer: MTExoPlayer) {
        // Only the currently tracked player can detach, so a late call from an older player cannot
        // unhook a newer one. The reference is cleared.
        if (mediaPlayer == this.mediaPlayer) {
            this.mediaPlayer = null
            MTVideoCache.detachProxyPlayer(this)
        }
    }

    /**
     * Every query returns 0 or false when no player is attached.
     */
    override fun currentBufferedDuration(): Long {
        return mediaPlayer?.totalBufferedDuration ?: 0L
    }

    override fun currentPosition(): Long {
        return mediaPlayer?.currentPosition ?: 0L
    }

    override fun duration(): Long {
        return mediaPlayer?.duration ?: 0L
    }

    override fun isActive(): Boolean {
        return mediaPlayer?.run {
            // Only playerState 2 or 3 counts as active.
            playerState == 2 || playerState == 3
        } ?: false
    }
}
