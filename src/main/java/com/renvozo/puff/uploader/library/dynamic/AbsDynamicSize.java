/*
 * Abstract strategy that sizes each chunk read from progress so far and receives per-chunk speed
 * reports.
 */
package com.renvozo.puff.uploader.library.dynamic;

import android.util.Pair;

public abstract class AbsDynamicSize {

    public abstract Pair<Integer, Integer> chunkSize(long transmittedBytes, int totalBytes);

    public abstract void reportChunkSpeed(long bytes, long startFromBytes, boolean isSuccess, int costTime);
}
