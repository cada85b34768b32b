package com.renvozo.library.analytics.base.job;

/**
 * An initializer that refuses use before it is set up.
 */
public abstract class InitializerChecker implements Initializer {

    @Override
    public void startInitialization() {
    }

    protected void checkInitializationState() {
        if (!isInitialized()) {
            throw new IllegalStateException("Call startInitialization before using " + getClass().getSimpleName());
        }
    }
}
