/*
 * Holds one upload's inputs as given and pairs them with an ApmRealCall. mCall is package-private,
 * so code in this package can reach the call, and cancel() on the request goes straight to it.
 */
package com.renvozo.library.optimus.apm;

import com.renvozo.library.optimus.apm.File.ApmFile;

import java.util.List;

/**
 * One APM upload: its log type, data, files, whether it runs in the background, and its call.
 */
public class ApmRequest {
    /**
     * Created along with the request, so each request has a call of its own.
     */
    final ApmRealCall mCall = new ApmRealCall();
    private final String logType;
    private final byte[] data;
    private final List<ApmFile> files;
    private final boolean async;

    public ApmRequest(String logType, byte[] data, List<ApmFile> files, boolean async) {
        this.logType = logType;
        this.data = data;
        this.files = files;
        this.async = async;
    }

    public String getLogType() {
        return logType;
    }

    public byte[] getData() {
        return data;
    }

    public List<ApmFile> getFiles() {
        return files;
    }

    public boolean isAsync() {
        return async;
    }

    public void cancel() {
        mCall.cancel();
    }
}
