package com.renvozo.library.analytics.gid.core;

/**
 * The retries of one GID refresh: at most three, each waiting 5 s longer than the one before, and
 * the link type of the pre-link request (0 not tried, 1 running, 2 failed, 3 done).
 */
final class GidRetryHelper {
    private static final GidRetryHelper INSTANCE = new GidRetryHelper();
    private static final int MAX_RETRY = 3;
    private static final long RETRY_DELAY_STEP = 5000L;

    private int retryNum;
    private int linkType;

    private GidRetryHelper() {
    }

    static GidRetryHelper getInstance() {
        return INSTANCE;
    }

    synchronized void increaseRetryNum() {
        retryNum++;
    }

    synchronized int getRetryNum() {
        return retryNum;
    }

    synchronized boolean canRetry() {
        return retryNum <= MAX_RETRY;
    }

    synchronized long getRetryDelay() {
        return RETRY_DELAY_STEP * retryNum;
    }

    synchronized boolean canUpdateLinkType() {
        return linkType == 0;
    }

    synchronized void setLinkType(int type) {
        linkType = type;
    }

    synchronized int getLinkType() {
        return linkType;
    }

    /**
     * The refresh ended: the next one starts with no retries.
     */
    synchronized void finish() {
        retryNum = 0;
        linkType = 0;
    }
}
