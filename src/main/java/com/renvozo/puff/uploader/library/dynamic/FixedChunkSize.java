/*
 * Fixed chunk sizing: each chunk is the configured size cut to requiredSize and to the bytes left
 * after offset, always tagged with mark 0, and reported speeds only reach the global statistics.
 */
package com.renvozo.puff.uploader.library.dynamic;

import android.util.Pair;

import com.renvozo.puff.utils.NetSpeedStat;

/**
 * 固定分片大小
 */
public class FixedChunkSize extends AbsDynamicSize {
    private final long chunkSize;
    private final long totalSize;

    public FixedChunkSize(long totalSize, long overrideChunkSize) {
        this.totalSize = totalSize;
        chunkSize = overrideChunkSize;
    }

    @Override
    public Pair<Integer, Integer> chunkSize(long offset, int requiredSize) {
        int size = (int) chunkSize;

        size = size > requiredSize ? requiredSize : size;
        long remain = totalSize - offset;
        size = remain < size ? (int) remain : size;
        return new Pair<>(size, 0);
    }

    @Override
    public void reportChunkSpeed(long lastUploadChunkSize, long costTime, boolean requestIsSuccess, int oldSeqIndex) {
        NetSpeedStat.recordSpeed(lastUploadChunkSize, costTime);
    }
}
