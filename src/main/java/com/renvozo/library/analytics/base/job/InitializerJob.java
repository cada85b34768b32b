/*
 * Runs an initializer's set-up and then an optional follow-up, in that order, on whatever thread
 * runs this job; a null follow-up is skipped.
 */
package com.renvozo.library.analytics.base.job;

/**
 * Sets the initializer up, then runs the follow-up task.
 */
public final class InitializerJob implements Runnable {
    private final Initializer initializer;
    private final Runnable then;

    public InitializerJob(Initializer initializer, Runnable then) {
        this.initializer = initializer;
        this.then = then;
    }

    @Override
    public void run() {
        initializer.startInitialization();
        if (then != null) {
            then.run();
        }
    }
}
