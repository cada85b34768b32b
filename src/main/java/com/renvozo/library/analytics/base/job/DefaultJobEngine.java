package com.renvozo.library.analytics.base.job;

/**
 * The shared engine of the base library (storage saves, GID, OAID); it is always ready.
 */
public final class DefaultJobEngine extends BaseJobEngine {
    private static final DefaultJobEngine ENGINE = new DefaultJobEngine();

    private DefaultJobEngine() {
        super(new PreloadHandlerThread("Teemo-Base-Thread"));
    }

    public static JobScheduler scheduler() {
        return ENGINE;
    }

    @Override
    public boolean isSetupReady() {
        return true;
    }
}
