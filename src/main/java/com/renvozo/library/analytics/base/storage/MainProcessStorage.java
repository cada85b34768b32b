/*
 * A JsonStorage that copies the primary file into an optional backup file after each save, logging
 * a failed copy instead of throwing.
 */
package com.renvozo.library.analytics.base.storage;

import com.renvozo.library.analytics.base.logging.BaseLog;
import com.bradalin.base.FileHelper2;

import java.io.IOException;

class MainProcessStorage extends JsonStorage {
    private final FileHelper2 backupStore;

    MainProcessStorage(FileHelper2 fileStore, FileHelper2 backupStore) {
        super(fileStore);
        this.backupStore = backupStore;
    }

    @Override
    protected void saveJson() {
        // super.saveJson catches its own errors, so the copy is attempted even when the primary
        // write failed.
        super.saveJson();
        FileHelper2 fileHelper2 = backupStore;
        if (fileHelper2 != null) {
            try {
                fileHelper2.copyFrom(fileStore);
            } catch (IOException e) {
                BaseLog.e("MainProcessStorage", "Failed overlay to backup file:" + backupStore.getPath());
            }
        }
    }

    @Override
    public void startInitialization() {
        super.startInitialization();
    }
}
