package com.renvozo.library.analytics.base.logging;

/**
 * One log output: it prints the lines at or above its level.
 */
interface Logger {

    int getLevel();

    void print(int level, String tag, String message);
}
