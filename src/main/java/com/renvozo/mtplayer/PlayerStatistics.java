/*
 * Measures the milliseconds from onPrepareAsync to the first onPrepared using elapsedRealtime.
 * connect_time stays -1 until then, and later onPrepared calls leave it unchanged.
 */
package com.renvozo.mtplayer;

import android.os.SystemClock;

public class PlayerStatistics {
    private int connect_time = -1;
    private long startPrepareTime = -1;

    public void onPrepareAsync() {
        startPrepareTime = SystemClock.elapsedRealtime();
    }

    public void onPrepared() {
        if (connect_time != -1) return;

        // Without a prior onPrepareAsync, the start time is taken now, so connect_time becomes 0.
        if (startPrepareTime == -1) startPrepareTime = SystemClock.elapsedRealtime();
        connect_time = (int) (SystemClock.elapsedRealtime() - startPrepareTime);
    }

    public int getConnect_time() {
        return connect_time;
    }
}
