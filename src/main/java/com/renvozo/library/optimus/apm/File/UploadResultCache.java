package com.renvozo.library.optimus.apm.File;

import java.util.HashMap;
import java.util.Map;

/**
 * The upload results of files already uploaded in this process, by path, so a retried upload
 * does not send a file twice.
 */
public class UploadResultCache {
    private final Map<String, String> results = new HashMap<>();

    public synchronized String get(String path) {
        return results.get(path);
    }

    /**
     * A null result forgets the path.
     */
    public synchronized void save(String path, String result) {
        if (result == null) {
            results.remove(path);
        } else {
            results.put(path, result);
        }
    }

    public synchronized void clear() {
        results.clear();
    }
}
