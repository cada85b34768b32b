/*
 * Reads playback statistics from whichever player was set by onAttach and cleared by onDetach.
 * Each getter copies the field into a local once, so a concurrent detach cannot swap the player
 * mid-call. Frame-rate, drop and A/V values come only from MTMediaPlayer via numeric config keys;
 * any other player, or none, yields 0.
 */
package com.renvozo.mtplayer;

public class PlayStatisticsFetcher {
    private AbstractMediaPlayer mPlayer;

    void onAttach(AbstractMediaPlayer player) {
        mPlayer = player;
    }

    void onDetach() {
        mPlayer = null;
    }

    public float getVideoOutputFramesPerSecond() {
        AbstractMediaPlayer player = mPlayer;
        if (!(player instanceof MTMediaPlayer)) {
            return 0.0f;
        }

        MTMediaPlayer mtMediaPlayer = (MTMediaPlayer) player;
        if (mtMediaPlayer != null) {
            return mtMediaPlayer.getConfigFloat(10002, 0.0f);
        }

        return 0.0f;
    }

    public float getVideoDecodeFramesPerSecond() {
        AbstractMediaPlayer player = mPlayer;
        if (!(player instanceof MTMediaPlayer)) {
            return 0.0f;
        }

        MTMediaPlayer mtMediaPlayer = (MTMediaPlayer) player;
        if (mtMediaPlayer != null) {
            return mtMediaPlayer.getConfigFloat(10001, 0.0f);
        }

        return 0.0f;
    }

    public float getDropFrameRate() {
        AbstractMediaPlayer player = mPlayer;
        if (!(player instanceof MTMediaPlayer)) {
            return 0.0f;
        }

        MTMediaPlayer mtMediaPlayer = (MTMediaPlayer) player;
        if (mtMediaPlayer != null) {
            return mtMediaPlayer.getConfigFloat(10004, 0.0f);
        }

        return 0.0f;
    }

    public float getAVDiff() {
        AbstractMediaPlayer player = mPlayer;
        if (!(player instanceof MTMediaPlayer)) {
            return 0.0f;
        }

        MTMediaPlayer mtMediaPlayer = (MTMediaPlayer) player;
        if (mtMediaPlayer != null) {
            return mtMediaPlayer.getConfigFloat(10003, 0.0f);
        }

        return 0.0f;
    }

    /**
     * MTMediaPlayer answers through its config key and MTExoPlayer through its own method. Any
     * other player, or a detached fetcher, returns 0.
     */
    public long getCachedDurationMs() {
        AbstractMediaPlayer player = mPlayer;
        if (player instanceof MTMediaPlayer) {
            MTMediaPlayer mtMediaPlayer = (MTMediaPlayer) player;
            if (mtMediaPlayer != null) {
                return mtMediaPlayer.getConfig(20007, 0L);
            }
        }

        if (player instanceof MTExoPlayer) {
            return ((MTExoPlayer) player).getCachedDurationMs();
        }
        return 0;
    }
}
