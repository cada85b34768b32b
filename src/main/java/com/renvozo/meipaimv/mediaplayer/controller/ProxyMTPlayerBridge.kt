/*
 * Adapts one MTMediaPlayer to the video cache's ProxyPlayer interface, so the cache can ask for
 * position, duration, buffered length and whether playback is active. attachProxyPlayer stores the
 * player and registers this singleton with MTVideoCache. detachProxyPlayer unregisters it only
 * when handed the player it currently holds, so a late detach of an older player leaves a newer
 * attachment in place. While no player is held, every query returns 0 or false.
 */
package com.renvozo.meipaimv.mediaplayer.controller

import com.renvozo.lib.videocache3.main.MTVideoCache
import com.renvozo.lib.videocache3.main.ProxyPlayer
import com.renvozo.mtplayer.MTMediaPlayer

object ProxyMTPlayerBridge : ProxyPlayer {

    private var mediaPlayer: MTMediaPlayer? = null

    @JvmStatic
    fun attachProxyPlayer(mediaPlayer: MTMediaPlayer) {
        this.mediaPlayer = mediaPlayer
        MTVideoCache.attachProxyPlayer(this)
    }

    @JvmStatic
    fun detachProxyPlayer(mediaPlayer: MTMediaPlayer) {
        // The check uses equals, so a player that was already replaced by another attach is
        // ignored here.
        if (mediaPlayer == this.mediaPlayer) {
            MTVideoCache.detachProxyPlayer(this)
            this.mediaPlayer = null
        }
    }

    override fun currentBufferedDuration(): Long {

        // If either the player or its statistics fetcher is null, the result is 0.
        return mediaPlayer?.playStatisticsFetcher?.cachedDurationMs ?: 0

    }

    override fun currentPosition(): Long {
        return mediaPlayer?.currentPosition ?: 0
    }

    override fun duration(): Long {
        return mediaPlayer?.duration ?: 0
    }

    override fun isActive(): Boolean {
        // play states 1..5 count as active
        return mediaPlayer?.playState?.let {
            it > 0 && it < 6
        } ?: false
    }
}
