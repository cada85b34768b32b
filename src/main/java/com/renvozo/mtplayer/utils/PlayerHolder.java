/*
 * Keeps at most one MTVideoPlayer in static state, tagged with a key. hold sends a player to the
 * background, stopping and releasing any different player already held. get hands the held player
 * over once and empties the slot, but stops and releases it instead when the keys differ.
 */
package com.renvozo.mtplayer.utils;

import com.renvozo.mtplayer.widget.MTVideoPlayer;

public class PlayerHolder {
    private static MTVideoPlayer sVideoPlayer = null;
    private static String sKey = null;

    public static void hold(MTVideoPlayer videoPlayer, String key) {
        if (sVideoPlayer != null && sVideoPlayer != videoPlayer) {
            sVideoPlayer.stop();
            sVideoPlayer.release();
        }

        if (videoPlayer != null) {
            videoPlayer.enterBackGround();

            sVideoPlayer = videoPlayer;
            sKey = key;
        }
    }

    public static MTVideoPlayer get(String key) {
        // A null held key matches any requested key, so a player held with a null key is returned
        // to any caller.
        if (sKey != null && !sKey.equals(key)) {
            if (sVideoPlayer != null) {
                sVideoPlayer.stop();
                sVideoPlayer.release();
                sVideoPlayer = null;
            }
        }

        MTVideoPlayer videoPlayer = sVideoPlayer;

        sVideoPlayer = null;
        sKey = null;

        return videoPlayer;
    }
}
