package com.renvozo.library.analytics.base.job;

/**
 * Something set up once, possibly off the main thread, before it is used.
 */
public interface Initializer {

    boolean isInitialized();

    void startInitialization();
}
