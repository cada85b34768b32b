/*
 * Declares typed reads that fall back to a caller default, typed writes that return the store so
 * they can be chained, and an initialization state.
 */
package com.renvozo.library.analytics.base.storage;

/**
 * A key-value store of an SDK's persistent settings.
 */
interface Storage {

    boolean getBoolean(String key, boolean defValue);

    int getInt(String key, int defValue);

    long getLong(String key, long defValue);

    String getString(String key, String defValue);

    long getVersion();

    boolean isInitialized();

    void startInitialization();

    Storage put(String key, int value);

    Storage put(String key, long value);

    Storage put(String key, String value);

    Storage put(String key, boolean value);
}
