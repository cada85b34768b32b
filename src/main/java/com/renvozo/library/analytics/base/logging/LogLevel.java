package com.renvozo.library.analytics.base.logging;

/**
 * Log levels of the analytics SDKs, with the android.util.Log priority each stands for.
 */
public enum LogLevel {
    DEBUG(3),
    INFO(4),
    WARN(5),
    ERROR(6),
    OFF(7);

    private final int level;

    LogLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
