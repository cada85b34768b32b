/*
 * Lazily creates one job engine on a PreloadHandlerThread and reports it set up only once the
 * Teemo context exists and is initialized.
 */
package com.renvozo.library.analytics.sdk.job;

import com.renvozo.library.analytics.base.job.BaseJobEngine;
import com.renvozo.library.analytics.base.job.JobScheduler;
import com.renvozo.library.analytics.base.job.PreloadHandlerThread;
import com.renvozo.library.analytics.sdk.content.TeemoContext;

/**
 * Teemo's job thread; its jobs wait until the Teemo context is set up.
 */
public final class JobEngine extends BaseJobEngine {
    private static volatile JobEngine engine;

    private JobEngine() {
        super(new PreloadHandlerThread("Teemo-JobEngine"));
    }

    /**
     * Double-checked locking on the volatile field gives every caller the same engine, built on
     * the first call.
     */
    public static JobScheduler scheduler() {
        if (engine == null) {
            synchronized (JobEngine.class) {
                if (engine == null) {
                    engine = new JobEngine();
                }
            }
        }
        return engine;
    }

    @Override
    public boolean isSetupReady() {
        // instance() can be null before the context is created, so readiness stays false until
        // creation and initialization are both done.
        final TeemoContext context = TeemoContext.instance();
        return context != null && context.isInitialized();
    }
}
