package com.renvozo.library.analytics.base.observer;

/**
 * One value handed to observers, with the wall-clock time it was made.
 */
public class ObserverAtom<T> {
    public final T mParam;
    public final long mTime;
    public final long mElapsedRealtime;

    public ObserverAtom(T param) {
        this(param, System.currentTimeMillis(), android.os.SystemClock.elapsedRealtime());
    }

    public ObserverAtom(T param, long time, long elapsedRealtime) {
        mParam = param;
        mTime = time;
        mElapsedRealtime = elapsedRealtime;
    }
}
