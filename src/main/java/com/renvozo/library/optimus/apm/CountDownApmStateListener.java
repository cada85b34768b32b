/*
 * Listener for cached uploads that only logs start and completion and, on completion, decrements a
 * shared counter of uploads in progress. The pre-upload and per-file progress callbacks do
 * nothing.
 */
package com.renvozo.library.optimus.apm;

import com.renvozo.library.optimus.apm.File.ApmFile;
import com.renvozo.library.optimus.apm.utils.ApmLogger;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @Title: CountDownApmStateListener
 */
class CountDownApmStateListener implements Apm.ApmStateListener {

    private final AtomicInteger uploadingCount;
    private final String cacheTag;

    CountDownApmStateListener(AtomicInteger uploadingCount, String cacheTag) {
        this.uploadingCount = uploadingCount;
        this.cacheTag = cacheTag;
    }

    @Override
    public void onStart() {
        ApmLogger.d("cache upload onStart; logType = " + cacheTag);
    }

    @Override
    public void onPreUploadFile(List<ApmFile> files) {

    }

    @Override
    public void onUploadFileComplete(int current, int total) {

    }

    @Override
    public void onComplete(boolean success, ApmResponse response) {
        // A null counter is allowed and skipped; otherwise every completion, successful or not,
        // lowers it by exactly one.
        if (uploadingCount != null) {
            uploadingCount.decrementAndGet();
        }
        ApmLogger.d("cache upload onComplete: success[" + success + "], logType =" + cacheTag);
    }
}
