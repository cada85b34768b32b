package com.renvozo.mtplayer;

/** Fetches a video for MTVideoPlayer before or while it plays; start returns the url the player opens. */
public interface IDownloader {
    String start(String url, DownloaderCallback callback);

    boolean isImmediatelyPlay();

    void stop();

    interface DownloaderCallback {
        void downloadComplete();

        void downloadProgressUpdate(int percent);

        void downloadError(int errorCode);
    }
}
