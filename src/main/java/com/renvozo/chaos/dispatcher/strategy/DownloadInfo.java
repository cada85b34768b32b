package com.renvozo.chaos.dispatcher.strategy;

/** One finished download: bytes, time taken, and when it was recorded. */
class DownloadInfo {
    int downloadSize;
    long duration;
    long updateTime;
}
