/*
 * Runnable that refreshes the GID through GidHelper with its config and that config's GID-changed
 * callback, plus a sleep helper.
 */
package com.renvozo.library.analytics.gid.core;

import com.renvozo.library.analytics.base.content.BaseTConfig;

import java.util.concurrent.TimeUnit;

/**
 * Refreshes the GID when the app comes to the foreground.
 */
final class GidPostTask implements Runnable {
    private final BaseTConfig config;

    GidPostTask(BaseTConfig config) {
        this.config = config;
    }

    static void sleep(long time, TimeUnit unit) {
        try {
            unit.sleep(time);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see the interruption after the
            // early return.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void run() {
        GidHelper.updateGid(config, config.getGidChangedCallback(), false);
    }
}
