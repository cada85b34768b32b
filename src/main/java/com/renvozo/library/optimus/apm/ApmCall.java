package com.renvozo.library.optimus.apm;

/**
 * One stage of an APM upload (file upload, data post) that can be cancelled.
 */
public interface ApmCall {

    boolean isCanceled();

    void cancel();
}
