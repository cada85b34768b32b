package com.renvozo.library.analytics.base.observer.param;

/**
 * One event as handed to an event tracker: type, source, name, duration, flags and params.
 */
public class EventParam {
    /**
     * Flags value of an event that must be uploaded at once.
     */
    public static final int FLAG_FORCE = 103;

    public final int mType;
    public final int mSource;
    public final String mName;
    public final long mDuration;
    public final int mFlags;
    public final Param[] mParams;
    public final boolean isForce;

    public EventParam(int type, int source, String name, long duration, int flags, Param... params) {
        mType = type;
        mSource = source;
        mName = name;
        mDuration = duration;
        mFlags = flags;
        mParams = params;
        isForce = flags == FLAG_FORCE;
    }

    public static class Param {
        public final String mKey;
        public final String mValue;

        public Param(String key, String value) {
            mKey = key;
            mValue = value;
        }

        @Override
        public String toString() {
            return mKey + "=" + mValue;
        }
    }
}
