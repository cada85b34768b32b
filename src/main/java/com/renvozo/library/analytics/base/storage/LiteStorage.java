/*
 * A JsonStorage variant that can be used before loading: reads return the given default and puts
 * are dropped until the JSON is loaded. Starting it only loads the file and registers no idle
 * listener, so changes reach disk only when syncSaveDataToFile is called.
 */
package com.renvozo.library.analytics.base.storage;

import com.bradalin.base.FileHelper2;

public class LiteStorage extends JsonStorage {

    public LiteStorage(FileHelper2 fileHelper2) {
        super(fileHelper2);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        if (!isInitialized()) {
            return defValue;
        }
        return super.getBoolean(key, defValue);
    }

    @Override
    public int getInt(String key, int defValue) {
        if (!isInitialized()) {
            return defValue;
        }
        return super.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        if (!isInitialized()) {
            return defValue;
        }
        return super.getLong(key, defValue);
    }

    @Override
    public String getString(String key, String defValue) {
        if (!isInitialized()) {
            return defValue;
        }
        return super.getString(key, defValue);
    }

    @Override
    public boolean isInitialized() {
        return super.isInitialized();
    }

    @Override
    public Storage put(String key, int value) {
        // A put made before loading is lost, not queued.
        if (!isInitialized()) {
            return this;
        }
        return super.put(key, value);
    }

    @Override
    public Storage put(String key, long value) {
        if (!isInitialized()) {
            return this;
        }
        return super.put(key, value);
    }

    @Override
    public Storage put(String key, String value) {
        if (!isInitialized()) {
            return this;
        }
        return super.put(key, value);
    }

    @Override
    public Storage put(String key, boolean value) {
        if (!isInitialized()) {
            return this;
        }
        return super.put(key, value);
    }

    @Override
    public void startInitialization() {
        // There is no already-loaded check here, so calling it again rereads the file and replaces
        // any unsaved values.
        loadJson();
    }

    public void syncSaveDataToFile() {
        // Skips the write, and the version bump inside saveJson, when nothing has changed.
        if (!dirty) {
            return;
        }
        saveJson();
    }
}
