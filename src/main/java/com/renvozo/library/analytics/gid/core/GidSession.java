package com.renvozo.library.analytics.gid.core;

import com.renvozo.library.analytics.base.utils.RandomUtil;

/**
 * The GID refresh session of the process: its id (reported with the GID states) and whether a
 * refresh started in the last minute is still pending.
 */
final class GidSession {
    private static final GidSession INSTANCE = new GidSession();
    private static final long PENDING_TIME = 60_000L;

    private final String sessionId = RandomUtil.generateString(32);
    private volatile boolean testEnvironment;
    private volatile long startTime;

    private GidSession() {
    }

    static GidSession getInstance() {
        return INSTANCE;
    }

    String getSessionId() {
        return sessionId;
    }

    void setTestEnvironment(boolean testEnvironment) {
        this.testEnvironment = testEnvironment;
    }

    boolean isPending() {
        return startTime > 0 && System.currentTimeMillis() - startTime < PENDING_TIME;
    }

    void markStarted() {
        startTime = System.currentTimeMillis();
    }
}
