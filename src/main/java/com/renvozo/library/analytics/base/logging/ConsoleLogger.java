/*
 * Prints one line to logcat through android.util.Log when its priority is at least the configured
 * level and below 7.
 */
package com.renvozo.library.analytics.base.logging;

import android.util.Log;

/**
 * Prints to logcat the lines at or above its level.
 */
class ConsoleLogger implements Logger {
    private final int level;

    ConsoleLogger(int level) {
        this.level = level;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void print(int level, String tag, String message) {
        // Priority 7, the OFF value in LogLevel, and anything above it are never printed; a null
        // message prints as empty text.
        if (level >= this.level && level < 7) {
            Log.println(level, tag, message == null ? "" : message);
        }
    }
}
