/*
 * A read-only JsonStorage for processes other than the main one. It starts watching its file as
 * soon as it is built and reloads the JSON on each change. Every put overload returns this without
 * storing anything, so it only shows values that another process wrote to the file.
 */
package com.renvozo.library.analytics.base.storage;

import com.renvozo.library.analytics.base.logging.BaseLog;
import com.bradalin.base.FileHelper2;

/*package*/
class SubProcessStorage extends JsonStorage implements FileHelper2.FileChangeListener {
    SubProcessStorage(FileHelper2 jFile) {
        super(jFile);
        fileStore.startWatching(this);
    }

    @Override
    public void onFileChanged(FileHelper2 jFile) {
        BaseLog.i("SubProcessStorage", "Start reload on file changed:" + jFile.getPath());
        loadJson();
    }

    @Override
    public Storage put(String key, int value) {
        return this;
    }

    @Override
    public Storage put(String key, long value) {
        return this;
    }

    @Override
    public Storage put(String key, String value) {
        return this;
    }

    @Override
    public Storage put(String key, boolean value) {
        return this;
    }
}
