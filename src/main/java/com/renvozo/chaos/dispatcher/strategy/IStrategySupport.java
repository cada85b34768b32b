package com.renvozo.chaos.dispatcher.strategy;

/** What the strategy learns while videos play: decode errors per video and codec, and recent download speed. */
public interface IStrategySupport {

    void reportVideoError(String playerKey, String videoCodec);

    int getGlobalH265ErrorCount();

    int[] getVideoCodeErrorCountByUrl(String playerKey);

    void addDownloadState(int downloadSize, long duration);

    int getRecentDownloadSpeed();
}
