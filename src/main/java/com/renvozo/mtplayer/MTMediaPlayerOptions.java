/*
 * Applies fixed option presets to an IMediaPlayer through setOption with numeric categories. There
 * are three presets: one for live streams, one for regular playback, and a minimal default that
 * only enables exact seeking.
 */
package com.renvozo.mtplayer;

public class MTMediaPlayerOptions {
    /**
     * Unlike the playback preset, this one sets realtime, probe-size and buffering-check options
     * and does not enable exact seek.
     */
    public static void applyLiveOptions(IMediaPlayer mediaPlayer) {
        mediaPlayer.setOption(4, "tcp-http-info", "1");
        mediaPlayer.setOption(1, "fpsprobesize", 0L);
        mediaPlayer.setOption(4, "realtime-stream", 1L);
        mediaPlayer.setOption(4, "first-high-water-mark-ms", 0L);
        mediaPlayer.setOption(4, "next-high-water-mark-ms", 0L);
        mediaPlayer.setOption(4, "last-high-water-mark-ms", 0L);
        // 50L << 10 is 51200 bytes, far below the playback preset's 256L << 10 = 262144 bytes.
        mediaPlayer.setOption(4, "high-water-mark-in-bytes", 50L << 10);
        mediaPlayer.setOption(4, "buffering-check-per-ms", 150L);
        mediaPlayer.setOption(4, "buffer-progress-frames", 5L);
    }

    public static void applyPlaybackOptions(IMediaPlayer mediaPlayer) {
        mediaPlayer.setOption(4, "tcp-http-info", "1");
        mediaPlayer.setOption(4, "first-high-water-mark-ms", 0L);
        mediaPlayer.setOption(4, "next-high-water-mark-ms", 0L);
        mediaPlayer.setOption(4, "last-high-water-mark-ms", 0L);
        mediaPlayer.setOption(4, "high-water-mark-in-bytes", 256L << 10);
        mediaPlayer.setOption(4, "exact-seek", 1L);
    }

    public static void applyPlaybackDefaultOptions(IMediaPlayer mediaPlayer) {
        mediaPlayer.setOption(4, "exact-seek", 1L);
    }
}
