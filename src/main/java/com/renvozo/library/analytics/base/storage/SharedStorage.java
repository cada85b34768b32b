/*
 * A JsonStorage whose only constructor passes a null file store, and every override tests that
 * store first. With it null, reads return the caller's default, getVersion returns -1 and puts are
 * ignored. isInitialized also reports true and startInitialization does nothing. onFileChanged
 * reloads the JSON and then forwards the change to an optional listener.
 */
package com.renvozo.library.analytics.base.storage;

import com.renvozo.library.analytics.base.logging.BaseLog;
import com.bradalin.base.FileHelper2;

class SharedStorage extends JsonStorage implements FileHelper2.FileChangeListener {
    private FileHelper2.FileChangeListener fileChangeListener;

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        if (this.fileStore == null) {
            return defValue;
        }
        return super.getBoolean(key, defValue);
    }

    @Override
    public int getInt(String key, int defValue) {
        if (this.fileStore == null) {
            return defValue;
        }
        return super.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        if (this.fileStore == null) {
            return defValue;
        }
        return super.getLong(key, defValue);
    }

    @Override
    public String getString(String key, String defValue) {
        if (this.fileStore == null) {
            return defValue;
        }
        return super.getString(key, defValue);
    }

    @Override
    public long getVersion() {
        if (this.fileStore == null) {
            // -1 sits below the 0 that an empty loaded object reports, so a missing store can be
            // told apart.
            return -1;
        }
        return super.getVersion();
    }

    @Override
    public boolean isInitialized() {
        if (this.fileStore == null) {
            // Reporting true with no store also makes JsonStorage's start-up check return early.
            return true;
        }
        return super.isInitialized();
    }

    @Override
    public void onFileChanged(FileHelper2 fileHelper) {
        BaseLog.i("SharedStorage", "Start reload on file changed:" + fileHelper.getPath());
        // Reloads before forwarding, so the listener reads the new values.
        loadJson();
        FileHelper2.FileChangeListener fileChangeListener = this.fileChangeListener;
        if (fileChangeListener != null) {
            fileChangeListener.onFileChanged(fileHelper);
        }
    }

    @Override
    public Storage put(String key, int value) {
        if (this.fileStore == null) {
            return this;
        }
        return super.put(key, value);
    }

    @Override
    public Storage put(String key, long value) {
        if (this.fileStore == null) {
            return this;
        }
        return super.put(key, value);
    }

    @Override
    public Storage put(String key, String value) {
        if (this.fileStore == null) {
            return this;
        }
        return super.put(key, value);
    }

    @Override
    public Storage put(String key, boolean value) {
        if (this.fileStore == null) {
            return this;
        }
        return super.put(key, value);
    }

    @Override
    public void startInitialization() {
        if (this.fileStore == null) {
            return;
        }
        super.startInitialization();
    }

    /**
     * Passing null sends every guarded method down its default path.
     */
    protected SharedStorage() {
        super(null);
    }
}
